/*
 * Pairs a platform string with a device type string for each form factor.
 */
package com.welravel.sps.client;

public enum SpsDeviceForm {
    ANDROID_TABLET("ANDROID", "TABLET"),
    ANDROID_MOBILE("ANDROID", "MOBILE");

    private String mType;
    private String mPlatform;

    /**
     * Platform comes first, then type: ANDROID_TABLET gives platform ANDROID and type TABLET.
     */
    SpsDeviceForm(String platform, String type) {
        mPlatform = platform;
        mType = type;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public String getType() {
        return mType;
    }
}
