package com.welravel.sps.location;

/** Obtain location ( Country code last) and provide it when asked for
 */
public interface SpsLocationManager {
    /**
     * Provides the country code from telephony location.
     * @return a string containing the Country Code ( ISO 3166)
     */
    public String getCountryCode();
}
