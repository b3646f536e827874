/*
 * Keeps a list of live viewing sessions keyed by their native handle and turns incoming per-handle
 * callbacks into local broadcasts. A session creates the singleton with getInstance(true) and adds
 * itself, and it removes itself when it stops. Each on* callback looks up the session by handle,
 * builds a payload object and sends an Intent with the "VGDRM_ACTION_NOTIFCATION" action through
 * LocalBroadcastManager, but only when a session matches and VGDrmBaseService has an instance.
 * shutDown unregisters from native code, stops and drops every listed session, then clears the
 * singleton so the next getInstance(true) builds a new manager.
 */
package com.solvolia.vgdrm.impl.media;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.solvolia.vgdrm.api.media.VGDrmEventInfo;
import com.solvolia.vgdrm.api.media.VGDrmOTTStreamViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmSubtitle.VGDrmSubtitleType;
import com.solvolia.vgdrm.api.media.VGDrmViewingSession;
import com.solvolia.vgdrm.impl.base.VGDrmBaseService;
import com.solvolia.vgdrm.impl.generic.VGDrmAppInfoImpl;
import com.solvolia.vgdrm.impl.generic.VGDrmStatusImpl;

import java.util.Iterator;
import java.util.Vector;

public class VGDrmViewingSessionManager {

	public final static int VGDRM_STATUS_NEW_EVENT_INFO_READY = 0x7D8000BD;


	private static final String CLASS_NAME = VGDrmViewingSessionManager.class.getSimpleName();

	// Singleton
	private static VGDrmViewingSessionManager instance = null;


	//Vector containing all ViewingSessions
	Vector<VGDrmViewingSessionImpl> allViewingSessions = new Vector<VGDrmViewingSessionImpl>();

	/**
	 * Private constructor
	 */
	private VGDrmViewingSessionManager() {
		// Native registration happens once per manager, when getInstance(true) builds it, so after
		// shutDown a new manager registers again.
		this.natRegisterViewingSessionManager();
	}

	/**
	 * Get the singleton instance
	 * @param isForCreation
	 * @return VGDrmViewingSessionManager
	 */
	public static VGDrmViewingSessionManager getInstance(boolean isForCreation)
	{
		// With isForCreation false a manager is never built, so this returns null when no session
		// has created one since startup or the last shutDown.
		if ((null == instance) && (isForCreation)) {
			instance = new VGDrmViewingSessionManager();
		}
		return instance;
	}

	/**
	 * Check if a session id is exists
	 * @param viewingSessionImpl
	 * @return boolean
	 */
	private boolean isViewingSessionExist(VGDrmViewingSessionImpl viewingSessionImpl) {
		boolean isExist = false;
		// Existence is judged by handle, not by object identity, so two objects with the same
		// handle count as one entry.
		long handle = viewingSessionImpl.getHandle();
		VGDrmViewingSessionImpl viewingSessionFromList = this.getViewingSessionById(handle);
		if (null != viewingSessionFromList) {
			isExist = true;
		}

		return isExist;
	}

	/**
	 * Add viewing session to the list of viewing sessions 
	 * @param viewingSessionImpl
	 */
	public synchronized void addViewingSessionToList(VGDrmViewingSessionImpl viewingSessionImpl) {
		// A second add for a handle already listed is ignored, so the list holds at most one entry
		// per handle.
		if (!isViewingSessionExist(viewingSessionImpl)) {
			allViewingSessions.add(viewingSessionImpl);
		}
	}

	/**
	 * Get the viewing session by handle id 
	 * @param handle
	 * @return Viewing session class 
	 */
	public synchronized VGDrmViewingSessionImpl getViewingSessionById(long handle) {
		VGDrmViewingSessionImpl viewingSessionImpl = null;
		// Linear scan under the manager lock; null entries are skipped and the first session whose
		// handle matches wins.
		Iterator<VGDrmViewingSessionImpl> i = allViewingSessions.iterator();

		while (i.hasNext()) {
			// Get the next item in the list
			VGDrmViewingSessionImpl curItem = i.next();
			if (null == curItem) {
				continue;
			}

			long currentID = curItem.getHandle();
			if (currentID == handle) {
				viewingSessionImpl = curItem;
				break;
			}
		}

		return viewingSessionImpl;
	}

	/** 
	 * natRegisterViewingSessionManager 
	 */ 
	native public void natRegisterViewingSessionManager();

	/** 
	 * natRemoveViewingSessionManager
	 */ 
	native public void natRemoveViewingSessionManager();

	/** 
	 * onAppInfo 
	 * @param handle
	 * @param appInfoData
	 */ 
	public void onAppInfo(long handle, byte[] appInfoData) {
		//find the src viewing session obj
		VGDrmViewingSessionImpl viewingSessionImpl = this.getViewingSessionById(handle);
		if (null != viewingSessionImpl) {
			// The bytes are decoded with the platform default charset.
			String appInfo = new String(appInfoData);
			VGDrmAppInfoImpl appInfoObject = new VGDrmAppInfoImpl(appInfo);
			// Send Intent notification
			Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
			intent.addCategory("com.solvolia.vgdrm.media.category.VGDRM_CATEGORY_APP_INFO_AVAILABLE");
			intent.putExtra("vgdrmExtraAppInformation", appInfoObject);
			VGDrmBaseService instance = VGDrmBaseService.getInstance();
			if (instance != null) {
				LocalBroadcastManager.getInstance(instance).sendBroadcast(intent);
			}
		}
	}

	/** 
	 * onCDNInfoChange
	 * @param handle
	 * @param cdnName
	 * @param cdnAddress
	 */ 
	public void onCDNInfoChange(long handle, String cdnName, String cdnAddress) {
		//find the src viewing session obj
		VGDrmOTTStreamViewingSession viewingSessionImpl = (VGDrmOTTStreamViewingSession) this.getViewingSessionById(handle);
		// A null lookup result passes the cast above, so an unknown handle is ignored here.
		if (null != viewingSessionImpl) {
			VGDrmCDNInfoImpl cdnInfoObject = new VGDrmCDNInfoImpl(viewingSessionImpl, cdnName, cdnAddress);
			// Send Intent notification
			Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
			intent.addCategory("com.solvolia.vgdrm.media.category.VGDRM_CATEGORY_CDN_CHANGE");
			intent.putExtra("vgdrmExtraCdnInformation", cdnInfoObject);
			VGDrmBaseService instance = VGDrmBaseService.getInstance();
			if (instance != null) {
				LocalBroadcastManager.getInstance(instance).sendBroadcast(intent);
			}
		}
	}

	/** 
	 * onBitrateChange
	 * @param handle
	 * @param bitrate
	 */ 
	public void onBitrateChange(long handle, int bitrate)
	{
		//find the src viewing session obj
		VGDrmViewingSessionImpl viewingSessionImpl = this.getViewingSessionById(handle);
		if (null != viewingSessionImpl) {
			// Send Intent notification
			Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
			intent.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_VIEWING_SESSION");
			intent.putExtra("viewingSessionObject",viewingSessionImpl);
			// The bitrate travels as the value of a status object with a fixed code, under the
			// same viewing-session category that onViewingEvent uses for its default case.
			VGDrmStatusImpl statusObj = new VGDrmStatusImpl(2141192193, bitrate);
			intent.putExtra("vgdrmStatusObj", statusObj);
			VGDrmBaseService instance = VGDrmBaseService.getInstance();
			if (instance != null) {
				LocalBroadcastManager.getInstance(instance).sendBroadcast(intent);
			}
		}
	}

	/** 
	 * onSubtitleArrival
	 * @param handle
	 * @param subtitleTypeInt
	 * @param name
	 * @param data
	 */ 
	synchronized public void onSubtitleArrival(long handle, int subtitleTypeInt, String name, byte[] data)
	{
		//find the src viewing session obj
		VGDrmViewingSessionImpl viewingSessionImpl = this.getViewingSessionById(handle);
		if (null != viewingSessionImpl) {
			//construct VGDrmSubttile obj
			VGDrmSubtitleType type;
			// The int is matched against each enum's getValue(); any other value becomes UNKNOWN
			// rather than failing.
			if (subtitleTypeInt == VGDrmSubtitleType.VGDRM_SUBTITLE_TYPE_WEBVTT.getValue())
				type = VGDrmSubtitleType.VGDRM_SUBTITLE_TYPE_WEBVTT;
			else if (subtitleTypeInt == VGDrmSubtitleType.VGDRM_SUBTITLE_TYPE_SMPTETT.getValue())
				type = VGDrmSubtitleType.VGDRM_SUBTITLE_TYPE_SMPTETT;
			else type = VGDrmSubtitleType.VGDRM_SUBTITLE_TYPE_UNKNOWN;

			VGDrmSubtitleImpl subtitle = new VGDrmSubtitleImpl(type, name, data);
			// The subtitle carries its source session so receivers can tell which session it
			// belongs to.
			subtitle.setViewingSession(viewingSessionImpl);

			// Send Intent notification
			Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
			intent.addCategory("com.solvolia.vgdrm.media.category.VGDRM_CATEGORY_SUBTITLE_ARRIVAL");
			intent.putExtra("vgdrmExtraSubtitleObject",subtitle);

			VGDrmBaseService instance = VGDrmBaseService.getInstance();
			if (instance != null) {
				LocalBroadcastManager.getInstance(instance).sendBroadcast(intent);
			}
		}
	}

	/** 
	 * onViewingEvent
	 * @param handle
	 * @param statusInt
	 * @param statusValue
	 */ 
	public void onViewingEvent(long handle, int statusInt, int statusValue)
	{
		//find the src viewing session obj
		VGDrmViewingSessionImpl viewingSessionImpl = this.getViewingSessionById(handle);
		// Both lookups come first; if either the session or the service is missing, no Intent is
		// built or sent.
		VGDrmBaseService instance = VGDrmBaseService.getInstance();
		if (null != viewingSessionImpl && null != instance) {
			// Send Intent notification
			Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
			// Three cases: the event-info code casts to a stream session and broadcasts only when
			// getEventInfo() is non-null; a second fixed code casts to a content-info session;
			// anything else sends a generic status for the viewing session.
			if(statusInt == VGDRM_STATUS_NEW_EVENT_INFO_READY)
			{
					// The cast throws ClassCastException if the handle belongs to a session of
					// another type.
					VGDrmStreamViewingSessionImpl streamViewingSession = (VGDrmStreamViewingSessionImpl) viewingSessionImpl;
					VGDrmEventInfo eventInfo = streamViewingSession.getEventInfo();
					if(eventInfo != null)
					{
						intent.addCategory("com.solvolia.vgdrm.media.category.VGDRM_CATEGORY_EVENT_CHANGE");
						intent.putExtra("vgdrmExtraEventInformation",eventInfo);
						LocalBroadcastManager.getInstance(instance).sendBroadcast(intent);
					}			
			} else
			if(statusInt == 1031798932)
			{
					VGDrmContentInfoSessionImpl contentInfoSession = (VGDrmContentInfoSessionImpl) viewingSessionImpl;
					
					intent.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_CONTENT_INFO_SESSION");
					intent.putExtra("contentInfoSessionObject",contentInfoSession);
					// Status code and value are passed through unchanged, as in the default
					// branch.
					VGDrmStatusImpl statusObj = new VGDrmStatusImpl(statusInt, statusValue);
					intent.putExtra("vgdrmStatusObj", statusObj);
					LocalBroadcastManager.getInstance(instance).sendBroadcast(intent);

			} else
			{
					intent.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_VIEWING_SESSION");
					intent.putExtra("viewingSessionObject",viewingSessionImpl);
					VGDrmStatusImpl statusObj = new VGDrmStatusImpl(statusInt, statusValue);
					intent.putExtra("vgdrmStatusObj", statusObj);
					LocalBroadcastManager.getInstance(instance).sendBroadcast(intent);
			}
		}
	}

	/** 
	 * removeViewingSessionFromList
	 * @param viewingSessionImpl
	 */ 
	public synchronized void removeViewingSessionFromList(VGDrmViewingSessionImpl viewingSessionImpl) {
		// Presence is checked by handle, then Vector.remove(Object) drops the first element equal
		// to the argument.
		if (isViewingSessionExist(viewingSessionImpl)) {
			allViewingSessions.remove(viewingSessionImpl);		
		}
	}

	/** 
	 * shutDown
	 */ 
	public synchronized void shutDown() { 	
		// Native unregistration runs before any session is stopped.
		this.natRemoveViewingSessionManager();

		// Remove all viewingSessions from list
		Iterator<VGDrmViewingSessionImpl> i = allViewingSessions.iterator();

		while (i.hasNext())
		{
			// Get the next item in the list
			VGDrmViewingSession curItem = i.next();
			if (null == curItem) {
				continue;
			}
			// stop internally without calling removeViewingSession to prevent collision with clearing vector 
			((VGDrmViewingSessionImpl)curItem).stopWithoutRemovingSession();
			// Removing through the iterator keeps the iteration valid; calling
			// removeViewingSessionFromList here would change the Vector during the loop and make
			// the next call to next() throw ConcurrentModificationException.
			i.remove();
		}

		this.allViewingSessions.clear();
		// After this the old instance has no list, so later calls must go through
		// getInstance(true) to get a new manager.
		this.allViewingSessions = null; 

		// Destroy singleton instance
		instance = null;
	}
}
