package com.welravel.sps.api.downloads.cancel;

/**
 * Cancel download response payload.
 *
 */
public class SpsCancelDLResponsePayload {
	
	/**
	 * Has no fields, so Gson skips any content in the response body.
	 */
	public SpsCancelDLResponsePayload(){
		
	}
	
}
