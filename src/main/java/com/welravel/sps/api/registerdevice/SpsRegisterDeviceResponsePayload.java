/*
 * Empty response type, so Gson ignores any fields in the registration reply.
 */
package com.welravel.sps.api.registerdevice;

public class SpsRegisterDeviceResponsePayload {

    public SpsRegisterDeviceResponsePayload() {
    }
}
