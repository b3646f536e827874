/*
 * Sets up a version 1.0 POST to the device registration path with the adddevice content type and
 * the given payload.
 */
package com.welravel.sps.api.registerdevice;

import com.welravel.sps.client.SpsContext;
import com.welravel.sps.network.header.SpsRequestParams;

public class SpsRegisterDeviceRequestParams extends SpsRequestParams {
    public static final String TAG = "REGISTER_DEVICE";
    public static final String REGISTER_DEVICE_URL = "/dcm/devices";
    public static final String REGISTER_DEVICE_CONTENT_TYPE = "vnd.adddevice.v1";

    public SpsRegisterDeviceRequestParams(SpsRegisterDeviceRequestPayload payload, SpsContext context) {
        super(context);
        // The with calls chain on the returned builder. No PIN flag is set here, unlike the VOD
        // play request.
        withMethod("POST")
                .withUrl(REGISTER_DEVICE_URL)
                .withVersion("1.0")
                .withContentType(REGISTER_DEVICE_CONTENT_TYPE)
                .withPayload(payload);
    }
}
