/*
 * Holds a session status and a proximity status, each with a payload, and its getters only return
 * those fields. It is built either from one native status (the two-argument form used by
 * getLastProximityStatus) or from a component-tagged notification (the three-argument form used by
 * the manager).
 */
package com.solvolia.vgdrm.impl.security;

import com.solvolia.vgdrm.api.security.VGDrmSecureSessionStatus;

public class VGDrmSecureSessionStatusImpl implements VGDrmSecureSessionStatus {

	private int secureSessionStatus;
	private int secureSessionPayload;
	private int proximityStatus;
	private int proximityPayload;
	

	/**
	 * @param secureSessionStatus
	 * @param secureSessionComponentId (actually proximityStatus). 
	 */
	public VGDrmSecureSessionStatusImpl(int secureSessionStatus, int secureSessionComponentId) 
	{
		
		// The first listed code becomes the proximity status and leaves the session status at 0.
		// The next five keep their value as session status and set proximity to that first code. 0
		// clears both, and any other code becomes the session status, with the second argument as
		// proximity status. Payloads stay 0 in this form.
		switch(secureSessionStatus)
		{
			case -35651538:
				this.secureSessionStatus = 0;
				this.proximityStatus = -35651538;
				break;
			case -35651537:
			case -35651536:
			case -35651531:
			case -35651530:
			case -35651529:
				this.secureSessionStatus = secureSessionStatus;
				this.proximityStatus = -35651538;
				break;
			case 0:
				this.secureSessionStatus = 0;
				this.proximityStatus = 0;
				break;
			default:
				this.secureSessionStatus = secureSessionStatus;
				this.proximityStatus = secureSessionComponentId;
		}
		

	}
	
	
	public VGDrmSecureSessionStatusImpl(int component, int status, int payload)
	{
		// Component 0 is a session-side report: the proximity fields get -5. Any other component
		// is a proximity report that leaves the session fields at 0, which the manager reads as
		// success.
		if(component == 0){
			this.secureSessionStatus = status;
			this.secureSessionPayload = payload;
			this.proximityStatus = -5;
			this.proximityPayload = -5;
		}
		else{
			this.secureSessionStatus = 0;
			this.secureSessionPayload = 0;
			this.proximityStatus = status;
			this.proximityPayload = payload;
		}
	}
	
	@Override
	public int getProximityPayload() {
		return proximityPayload;
	}

	@Override
	public int getProximityStatus() {
		return this.proximityStatus;
	}

	@Override
	public int getSecureSessionPayload() {		
		return secureSessionPayload;
	}

	@Override
	public int getSecureSessionStatus() {
		return this.secureSessionStatus;
	}


}
