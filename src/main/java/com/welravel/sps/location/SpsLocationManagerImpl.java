package com.welravel.sps.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.welravel.sps.client.OptionalParams;

import java.util.Locale;

/**
 * Takes the country code from OptionalParams when it is set, otherwise from the network country of
 * a ready SIM.
 */
public class SpsLocationManagerImpl implements SpsLocationManager {

    /**
     * UNKNOWN_COUNTRY is used when the network country is not available
     */
    private static final String UNKNOWN_COUNTRY = "ZZ";

    private TelephonyManager mTelephonyManager;
    private OptionalParams mParams;

    public SpsLocationManagerImpl(final Context context, OptionalParams params) {
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        mParams = params;
    }

    /**
     * Provides the Telephony location.
     */
    @SuppressLint("DefaultLocale")
    private String LocationValue(){

        // Stays null unless the SIM is ready. An absent or empty network country becomes ZZ.
        String value = null;

        switch (mTelephonyManager.getSimState()) {
            case TelephonyManager.SIM_STATE_READY:
                String tempValue = mTelephonyManager.getNetworkCountryIso(); // See: ISO 3166
                if ((tempValue == null) || (tempValue.isEmpty() == true)) {
                    tempValue = UNKNOWN_COUNTRY;
                }
                value = tempValue.toUpperCase(Locale.ROOT); // Upper-case is correct per ISO 3166
                break;

            default:
                break;
        }

        return value;
    }

    /**
     * Provides the country code from the optional params or the telephony location.
     *
     * @return a string containing the Country Code ( ISO 3166)
     */
    @Override
    public String getCountryCode() {
        String mLocationString = null;


        // An explicit country code in the params always takes precedence over telephony. mParams
        // must be non-null.
        if (mParams.getCountryCode() != null) {
            mLocationString = mParams.getCountryCode();
        } else if (mTelephonyManager != null) {
            // Null here means the SIM is not ready, and the caller then receives null.
            String value = LocationValue();
            if (value == null || !value.isEmpty())
                mLocationString = value;
        }

        return mLocationString;
    }
}
