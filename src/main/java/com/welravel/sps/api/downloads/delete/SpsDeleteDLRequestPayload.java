package com.welravel.sps.api.downloads.delete;

/**
 * Delete download request payload.
 *
 */
public class SpsDeleteDLRequestPayload {

    /**
     * Has no fields, and the delete request sets no payload.
     */
    public SpsDeleteDLRequestPayload() {

    }
}
