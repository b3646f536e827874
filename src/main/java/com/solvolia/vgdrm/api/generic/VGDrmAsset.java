/*
 * Describes an asset's identity, quality, timing and source, plus custom-metadata JSON that can be
 * replaced.
 */
package com.solvolia.vgdrm.api.generic;

import java.io.Serializable;

/**
 * An asset known to the agent.
 */
public interface VGDrmAsset extends Serializable {

	/**
	 * An overload of Object.equals, chosen only when the argument's static type is VGDrmAsset.
	 */
	boolean equals(VGDrmAsset o);

	String getAssetId();

	int getContentBitrate();

	String getContentQuality();

	String getCustomMetadataByPropertyName(String name);

	String getCustomMetadataJSON();

	String getDomainId();

	long getDuration();

	String getExpirationDate();

	long getRecordId();

	VGDrmSourceType getSourceType();

	int getTimeLeftToExpirationMinutes();

	void setCustomMetadataJSON(String json);
}
