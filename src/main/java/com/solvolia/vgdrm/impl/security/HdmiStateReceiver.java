package com.solvolia.vgdrm.impl.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HdmiStateReceiver extends BroadcastReceiver {
	
	final VGDrmOutputProtectionImpl outputProtection;
	
	/**
	 *  Constructs a HdmiStateReceiver with the provided inputs
	 * 
	 * @param outputProtection
	 */
	HdmiStateReceiver(VGDrmOutputProtectionImpl outputProtection) {
		super();
		this.outputProtection = outputProtection;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// this is called when a event on HDMI state has been registered
		try
		{
			String hdmiState = intent.getStringExtra("com.sonyericsson.intent.extra.HDMI_STATE");
			if(hdmiState.equalsIgnoreCase("HDMI_IN_USE")){
				// HDMI was on
				outputProtection.opStatusChanged(2); 
			}
			else if(hdmiState.equalsIgnoreCase("HDMI_OFF")){
				// HDMI was off
				outputProtection.opStatusChanged(1); 
			}
		}
		catch(Exception e)
		{
		}
	}
	
}
