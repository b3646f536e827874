/*
 * A process-wide registry of open secure sessions that receives proximity notifications from
 * native code. The singleton exists only after getInstance(true), which also registers the native
 * listener. shutDown unregisters that listener, closes every listed session and clears the
 * singleton, so the next mandatory call builds a fresh one. onProximityStatus finds the session by
 * native handle, sets it to OPEN or ERROR from the session-side status, and broadcasts the session
 * and status locally when the base service exists.
 */
package com.solvolia.vgdrm.impl.security;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.solvolia.vgdrm.api.security.VGDrmSecureSession;
import com.solvolia.vgdrm.impl.base.VGDrmBaseService;

import java.util.Iterator;
import java.util.Vector;

public class VGDrmSecureSessionManager {
	private static final String CLASS_NAME = VGDrmSecureSessionManager.class.getSimpleName();
	/**
	 * Each native handle appears at most once, because add checks the handle first.
	 */
	Vector<VGDrmSecureSessionImpl> allSecureSessions;
	private static VGDrmSecureSessionManager instance = null;
	
	private VGDrmSecureSessionManager() {
		allSecureSessions = new Vector<VGDrmSecureSessionImpl>();
		natRegisterSecureSessionListener();
	}
	
	/**
	 * With isMandatory false this returns null when no manager exists yet, and never creates one.
	 */
	public static VGDrmSecureSessionManager getInstance(boolean isMandatory)
	{
		if (instance == null)
		{
			if (isMandatory){
				instance = new VGDrmSecureSessionManager();
			}
		}
		
		return instance;
	}
	
	/**
	 * A linear scan over the list that skips null entries; it returns null for an unknown handle.
	 */
	private synchronized VGDrmSecureSessionImpl getSecureSessionById(long handle) {
		for(VGDrmSecureSessionImpl secureSession :allSecureSessions )
		{
			if((secureSession != null) && (secureSession.getHandle() == handle))
			{
				return secureSession;
			}
		}
		return null;
	}
	
	private boolean isSecureSessionExist(VGDrmSecureSessionImpl secureSession)
	{
		// Not synchronized itself, but here it is called only from synchronized methods, which
		// already hold the lock.
		return (getSecureSessionById(secureSession.getHandle()) != null);
	}
	
	public synchronized void addSecureSessionToList(VGDrmSecureSessionImpl secureSession)
	{
		if (!isSecureSessionExist(secureSession)) {
			allSecureSessions.add(secureSession);
		}
	}
	
	public synchronized void removeSecureSessionFromList(VGDrmSecureSessionImpl secureSession) 
	{
		if (isSecureSessionExist(secureSession)) {
			allSecureSessions.remove(secureSession);
		}
	}
	
	public native void natRegisterSecureSessionListener();
	
	public native void natRemoveSecureSessionlistener();
	
	/**
	 * 
	 * Description : Called when secure session proximity status is changed.
	 * 
	 * @param sessionHandle - session id.
	 * @param componentId - component that reported the status.
	 * @param status - status
	 * @param payload - payload.
	 * 
	 */
	public void onProximityStatus(long sessionHandle, int componentId, int status, int payload){
		// Notifications for handles no longer listed, for example after close, are dropped without
		// any broadcast.
		VGDrmSecureSessionImpl secureSession = getSecureSessionById(sessionHandle);
		if(secureSession != null){
			// The component decides which fields are filled. Example: component 2 with status 7
			// fills only the proximity fields, so the session status stays 0 and the session moves
			// to OPEN; component 0 with status 7 gives ERROR.
			VGDrmSecureSessionStatusImpl secureSessionStatus = new VGDrmSecureSessionStatusImpl(componentId, status, payload);
			//update session state machine according to proximity status
			if(secureSessionStatus.getSecureSessionStatus() == 0){
				secureSession.sessionStatusChanged(VGDrmSecureSessionImpl.SESSION_STATE_OPEN);
			}
			else{
				secureSession.sessionStatusChanged(VGDrmSecureSessionImpl.SESSION_STATE_ERROR);
			}
			
			//dispatch
			Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
			intent.addCategory("com.solvolia.vgdrm.security.category.VGDRM_CATEGORY_SECURE_SESSION_STATUS");
			intent.putExtra("vgdrmSecureSessionObj", secureSession);
			intent.putExtra("vgdrmSecureSessionStatus", secureSessionStatus);
			
			VGDrmBaseService service = VGDrmBaseService.getInstance();
			// Without a base service the session state is still updated, but nothing is broadcast.
			if (service != null) {
				LocalBroadcastManager bcm = LocalBroadcastManager.getInstance(service);
				bcm.sendBroadcast(intent);
			}
		}
	}
	
	public synchronized void shutDown()
	{
		// Native notifications are unregistered before the sessions are closed.
		natRemoveSecureSessionlistener();
		
		//close all active secure session
		Iterator<VGDrmSecureSessionImpl> iterator = allSecureSessions.iterator();
		while (iterator.hasNext()) {
		   VGDrmSecureSession secureSession = iterator.next();
		   if(secureSession != null){
		      ((VGDrmSecureSessionImpl)secureSession).closeWithoutRemovingSession();
		      // Removal goes through the iterator. Calling close here would remove from this same
		      // list during iteration, so the variant without removal is used.
		      iterator.remove();
		   }		   
		}
		
		allSecureSessions.clear();
		// After shutDown this object has no list, so callers must get a new instance through
		// getInstance(true).
		allSecureSessions = null;
		instance = null;
	}
}
