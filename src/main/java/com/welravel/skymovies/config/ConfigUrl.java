/*
 * Gson-mapped set of service URLs from the config's URL object; each field takes the JSON key of
 * the same name and stays null when that key is absent. ConfigManager reads tvGuideConfigUrl.
 */
package com.welravel.skymovies.config;

public class ConfigUrl {
    public String airingsListUrl;
    public String blacklistUrl;
    public String categoryListUrl;
    public String categoryMappingsUrl;
    public String movieListUrl;
    public String movieReviewUrl;
    public String oauthWebPageUrl;
    public String partnerHelpUrl;
    public String remoteRecordRequestUrl;
    public String settingsFaqUrl;
    public String settingsPrivacyUrl;
    public String settingsTermsAndConditionsUrl;
    public String skyAccountServiceUrl;
    public String skyEntitlementsRequestUrl;
    public String skyshopURL;
    public String ssoTokenRequestUrl;
    public String tvGuideConfigUrl;
}
