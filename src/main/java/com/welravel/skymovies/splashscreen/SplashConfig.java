/*
 * Gson root of the splash definition: a version that names the asset cache folder, the
 * aspect-ratio tolerance for video layers, and one SplashScreenConfig per design size.
 */
package com.welravel.skymovies.splashscreen;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Deals with a set of layers and sizes.
 */
public class SplashConfig {

    @SerializedName( "version" )
    private int version;

    @SerializedName( "aspectRatioTolerance" )
    private double aspectRatioTolerance;

    @SerializedName( "config" )
    private List<SplashScreenConfig> configs;

    public int getVersion() {
        return version;
    }

    public double getAspectRatioTolerance () {
        return aspectRatioTolerance;
    }

    public List<SplashScreenConfig> getConfigs() {
        return configs;
    }

}
