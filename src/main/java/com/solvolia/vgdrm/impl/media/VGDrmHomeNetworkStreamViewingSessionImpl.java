package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.generic.VGDrmSourceType;
import com.solvolia.vgdrm.api.media.VGDrmHomeNetworkStreamViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmStreamViewingSession.VGDrmStreamViewingSessionType;

/**
 * Initiates a home network (DLNA) stream and manages its lifecycle.
 */
public final class VGDrmHomeNetworkStreamViewingSessionImpl extends VGDrmStreamViewingSessionImpl implements VGDrmHomeNetworkStreamViewingSession {

	private static final String CLASS_NAME = VGDrmHomeNetworkStreamViewingSessionImpl.class.getSimpleName();

	/**
     * Creates a home network stream viewing session object.
     * This is a member of the abstract class VGDrmViewingSession. <br> To use a setter method for
     * properties that are predefined in the constructor, call the constructor first and then go 
     * to the setter method.
     * 
     * @param  type VGDrmStreamViewingSessionType  Defines the type of media stream 
     * to be played during the viewing session.
     * See VGDrmStreamViewingSessionType for details.
     */
    public VGDrmHomeNetworkStreamViewingSessionImpl(VGDrmStreamViewingSessionType type) {
    	// The caller's stream type together with the DLNA home network source type selects the
    	// native session kind.
    	createViewingSession(type.getValue(), VGDrmSourceType.VGDRM_SOURCE_TYPE_HOMENETWORK_DLNA.getValue());    	
    }

	/**
	 * Used only by clone. It wraps an existing handle without creating a native session.
	 */
	private VGDrmHomeNetworkStreamViewingSessionImpl(long viewingSessionHandle) {
		this.viewingSessionHandle = viewingSessionHandle;
	}

	public VGDrmHomeNetworkStreamViewingSessionImpl clone() {
        // The copy shares the native handle, so calls through either object reach the same native
        // session.
        VGDrmHomeNetworkStreamViewingSessionImpl copy = new VGDrmHomeNetworkStreamViewingSessionImpl(viewingSessionHandle);
        copy.state = state;
        return copy;
    }

	@Override
    public void setStartPos(int aPosition) {
		// The start position is only accepted while state is 1 and is passed to native unchecked.
		if (state != 1)
        	throwIllegalStateException("setURL called in bad state");

		natSetStartPos(viewingSessionHandle, aPosition);
    }

    // -----------------------------------------------------------
    // JNI
    // -----------------------------------------------------------
    
	private native int natSetStartPos(long viewingSessionHandle, int position);
}
