package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.generic.VGDrmAsset;
import com.solvolia.vgdrm.api.generic.VGDrmSourceType;
import com.solvolia.vgdrm.api.media.VGDrmFileViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmViewingSession;
import com.solvolia.vgdrm.impl.generic.VGDrmAssetImpl;

/**
 * Manages Vgdrm content stored on a local file. <br>
 * Create a {@link #VGDrmFileViewingSessionImpl} object to play a Vgdrm content stored on a local file.
 */
public final class VGDrmFileViewingSessionImpl extends VGDrmViewingSessionImpl implements VGDrmFileViewingSession  {

	private static final String CLASS_NAME = VGDrmFileViewingSessionImpl.class.getSimpleName();

	// The asset that represents the content
	private VGDrmAsset asset;
	
    /**
     * Creates a file viewing session object.
     * This is a member of the abstract class VGDrmViewingSession. <br> To use a setter method for
     * properties that are predefined in the constructor, call the constructor first and then go 
     * to the setter method.
     */
    public VGDrmFileViewingSessionImpl() {
    	// Opens a native session for a local file source.
    	createViewingSession(2, VGDrmSourceType.VGDRM_SOURCE_TYPE_LOCAL.getValue());
    }

    /**
     * Used only by clone. It wraps an existing handle without creating a native session, so the
     * clone and the original drive the same native session.
     */
    private VGDrmFileViewingSessionImpl(long handle) {
    	viewingSessionHandle = handle;
	}

	public VGDrmViewingSession clone() 
    {
        // The clone gets the same asset, and setAsset sends the record id again to the shared
        // handle under the same state check. A null asset is skipped, leaving the clone without
        // one.
        VGDrmFileViewingSessionImpl clone = new VGDrmFileViewingSessionImpl(viewingSessionHandle);
        clone.state = state;
        clone.setAsset(asset);
        return clone;
    }

	public boolean equals(VGDrmFileViewingSession aVGDrmFileViewingSession) {
		return super.equals(aVGDrmFileViewingSession);
	}

	/**
	 * Only accepted while state is 1. A null asset is ignored and any earlier asset is kept.
	 * Otherwise the asset must be a VGDrmAssetImpl, and its record id goes to native before the
	 * asset is stored.
	 */
	public void setAsset(VGDrmAsset aAsset) {

		// validate state
        if (state != 1)
        	throwIllegalStateException("setAsset called in bad state");

        if (aAsset != null)
        {
        	// set the recordId
        	natSetRecordId(viewingSessionHandle, ((VGDrmAssetImpl)aAsset).getRecordId());
        	asset = aAsset;
        }
	}
	public String toString() {
		return "";
	}

    // -----------------------------------------------------------
    // JNI
    // -----------------------------------------------------------    
	private native int natSetRecordId(long aSessionHandle, long aRecordId);
}
