/*
 * Request body whose single "status" field is always CANCELLED, fixed by the final initializer.
 */
package com.welravel.sps.api.downloads.cancel;

import com.welravel.sps.api.downloads.SpsDownloadStatus;
import com.google.gson.annotations.SerializedName;

/**
 * Cancel download request payload.
 *
 */
public class SpsCancelDLRequestPayload {
	
	@SerializedName("status")
	final
    SpsDownloadStatus mStatus = SpsDownloadStatus.CANCELLED;
	
	
	
}
