package com.welravel.sps.api.downloads.delete;

/**
 * Delete download response payload.
 *
 */
public class SpsDeleteDLResponsePayload {
	
	/**
	 * Has no fields, so Gson skips any content in the response body.
	 */
	public SpsDeleteDLResponsePayload(){
		
	}
	
}
