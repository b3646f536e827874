/*
 * A client-side secure session backed by a native handle, with an integer state field that decides
 * which calls are allowed. Peer address and port may be set only while IDLE. openAsync registers
 * the session with the shared manager, passes the peer to native code and moves IDLE to OPENING,
 * then to OPEN or ERROR. The manager can also push states in through sessionStatusChanged when
 * proximity notifications arrive. close removes the session from the manager's list and closes it
 * natively; the manager uses closeWithoutRemovingSession while it walks its own list.
 */
package com.solvolia.vgdrm.impl.security;

import com.solvolia.vgdrm.api.security.VGDrmSecureSession;
import com.solvolia.vgdrm.api.security.VGDrmSecureSessionException;
import com.solvolia.vgdrm.api.security.VGDrmSecureSessionStatus;

public class VGDrmSecureSessionImpl implements VGDrmSecureSession {
	private static final String CLASS_NAME = VGDrmSecureSessionImpl.class.getSimpleName();	
	
	/**
	 * Created natively in the constructor; the manager's lookups and equals identify sessions by
	 * this value.
	 */
	private long nativeHandle;
	private String peerIp; 
	private int peerPort;
	private int sessionState;
	
	static final int SESSION_STATE_IDLE = 0;
	static final int SESSION_STATE_OPENING = 1;
	static final int SESSION_STATE_OPEN = 2;
	static final int SESSION_STATE_CLOSING = 3;
	static final int SESSION_STATE_CLOSE = 4;
	static final int SESSION_STATE_ERROR = 5;
	
	public VGDrmSecureSessionImpl() {
		peerIp = null;
		nativeHandle = natCreateSecureSession();
		sessionState = SESSION_STATE_IDLE;	
	}
	
	@Override
	public void close() 
	{
		// Close does nothing in IDLE, CLOSING or CLOSE. OPENING, OPEN and ERROR proceed, so a
		// session left in ERROR by a failed close can be closed again.
		if(sessionState != SESSION_STATE_IDLE && sessionState != SESSION_STATE_CLOSE && sessionState != SESSION_STATE_CLOSING){
			sessionState = SESSION_STATE_CLOSING;
			// getInstance(false) returns null rather than creating a manager just to remove from
			// it.
			VGDrmSecureSessionManager vgdrmSecSessMgr = VGDrmSecureSessionManager.getInstance(false);
			if (vgdrmSecSessMgr != null)
			{
				vgdrmSecSessMgr.removeSecureSessionFromList(this);
			}
			int status = natClose(nativeHandle);
			if (status != 0)
			{
				// The state is set to ERROR before throwing, so a later close call retries the
				// native close.
				sessionState = SESSION_STATE_ERROR;
				throw new VGDrmSecureSessionException(status, "Failed to close the secure session");
			}
			sessionState = SESSION_STATE_CLOSE;
		} 
	}
	
	
	/**
	 * Same transitions as close, but it neither touches the manager's list nor throws; a native
	 * failure only leaves the state at ERROR. The manager's shutDown calls it and removes the
	 * entry through its own iterator.
	 */
	public void closeWithoutRemovingSession() 
	{
		if(sessionState != SESSION_STATE_IDLE && sessionState != SESSION_STATE_CLOSE && sessionState != SESSION_STATE_CLOSING){
			sessionState = SESSION_STATE_CLOSING;
			int status = natClose(nativeHandle);
			if (status != 0)
			{
				sessionState = SESSION_STATE_ERROR;
			}
			else {
				sessionState = SESSION_STATE_CLOSE;
			}
		} 
	}
	
	@Override
	public void doProximity() 
	{
		
		// No state check is made; the native status alone decides whether this throws.
		int status = natDoProximity(nativeHandle);

		if (status != 0)
		{
			throw new VGDrmSecureSessionException(status, "doProximity failed");
		}
	}

	@Override
	public boolean equals(VGDrmSecureSession other) 
	{
		// Equality is decided by native handle only; an argument of another implementation makes
		// the cast throw ClassCastException.
		VGDrmSecureSessionImpl aSecureSession = (VGDrmSecureSessionImpl)other;
		
		return (( aSecureSession.getHandle() == nativeHandle) ? true : false);
	}

	@Override
	public VGDrmSecureSessionStatus getLastProximityStatus() 
	{		
		int nativeStatus = natGetLastProximityStatus(nativeHandle);
		
		// The native value is mapped by the two-argument status constructor, with -5 as the
		// proximity value for codes it does not list.
		VGDrmSecureSessionStatus sessionStatus = new VGDrmSecureSessionStatusImpl(nativeStatus, -5);
		
		return sessionStatus;
	}

	/*********************************************************************************
	 * 
	 * Method : isLastProximityCheckSucceeded
	 * ___________________________
	 * 
	 * Description : check if last proximity is ok
	 * 
	 * Parameters : void
	 * 
	 * Return : true if OK. false otherwise
	 * 
	 ********************************************************************************/
	@Override
	public boolean isLastProximityCheckSucceeded()
	{
		int status = natGetLastProximityStatus(nativeHandle);
		// Only a native status of exactly 0 counts as success.
		if (status == 0)
		{
			return true;
		}
			
		return false;
	}
	

	@Override
	public void openAsync() 
	{
		// Opening is allowed once, from IDLE; a closed session ends in CLOSE and cannot be
		// reopened.
		if (sessionState != SESSION_STATE_IDLE)
		{
			throw new IllegalStateException("openAsync was called from state " + sessionState);
		}
		
		// getInstance(true) creates the manager, and registers its native listener, on the first
		// open.
		VGDrmSecureSessionManager vgdrmSecSessMgr = VGDrmSecureSessionManager.getInstance(true);
		// The session is listed before the native open so that proximity notifications for this
		// handle can be matched to it.
		vgdrmSecSessMgr.addSecureSessionToList(this);
		sessionState = SESSION_STATE_OPENING;
		String peerIpStr;
		if (peerIp == null) {
			// A peer address that was never set is sent to native code as an empty string.
			peerIpStr = "";
		} else {
			peerIpStr = peerIp;
		}
		
		int status = natOpenAsync(nativeHandle, peerIpStr, peerPort);
		
		if (status != 0)
		{
			sessionState = SESSION_STATE_ERROR;
			throw new VGDrmSecureSessionException(status, "Failed to open the secure session");
		}
		else {
			// A successful native call sets OPEN at once; the manager may later overwrite this
			// through sessionStatusChanged.
			sessionState = SESSION_STATE_OPEN;
		}
	}

	
	/*********************************************************************************
	 * 
	 * Method : setPeerIP
	 * ___________________________
	 * 
	 * Description : set peer IP address
	 * 
	 * Parameters : IP address
	 * 
	 * Return : void
	 * 
	 ********************************************************************************/
	@Override	
	public void setPeerIP(String ip) 
	{
		if (sessionState != SESSION_STATE_IDLE)
		{
			throw new IllegalStateException("setPeerIP was called from state " + sessionState);
		}
		
		peerIp = ip;
	}

	/*********************************************************************************
	 * 
	 * Method : setPeerPort
	 * ___________________________
	 * 
	 * Description : set peer port number 
	 * 
	 * Parameters : port number
	 * 
	 * Return : void
	 * 
	 ********************************************************************************/
	@Override	
	public void setPeerPort(int port) 
	{
		if (sessionState != SESSION_STATE_IDLE)
		{
			throw new IllegalStateException("setPeerPort was called from state " + sessionState);
		}
		
		peerPort = port;
	}

	/*********************************************************************************
	 * 
	 * Method : sessionStatusChanged
	 * ___________________________
	 * 
	 * Description : proxy session state 
	 * 
	 * Parameters : new state
	 * 
	 * Return : void
	 * 
	 ********************************************************************************/
	public void sessionStatusChanged(int newSessionState) 
	{
		// Any integer is accepted without checking it against the state constants.
		sessionState = newSessionState;
	}

	@Override	
	public String toString() {
		// Always returns an empty string, whatever the session's state.
		return "";
	}

	
	public long getHandle()
	{
		return nativeHandle;
	}
	
	
	private native int natDoProximity(long sliceHandle);
	private native int natClose(long sliceHandle);
	private native int natGetLastProximityStatus(long sliceHandle);
	private native long natCreateSecureSession();
	private native int natOpenAsync(long sliceHandle, String peerIP, int port);
}
