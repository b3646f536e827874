/*
 * Gson target for the fetched app config; the JSON keys URL and SPS map to the renamed fields, and
 * minimumVersionCode drives the update check.
 */
package com.welravel.skymovies.config;

import com.welravel.skymovies.splashscreen.SplashConfig;
import com.welravel.skymovies.spslibrary.SpsConfig;
import com.google.gson.annotations.SerializedName;

public class SkyMoviesConfigModel {
    @SerializedName("URL")
    public ConfigUrl configUrl;
    public String deactivateTag;
    public int minimumVersionCode;
    public int minutesBetweenMovieSyncs;
    public SplashConfig splash;
    @SerializedName("SPS")
    public SpsConfig spsConfig;
    public boolean upgradeRequired;
}
