package com.solvolia.vgdrm.impl.security;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.view.Window;
import android.view.WindowManager;

import com.solvolia.vgdrm.api.security.VGDrmOutputProtection;
import com.solvolia.vgdrm.api.security.VGDrmOutputProtectionException;

public class VGDrmOutputProtectionImpl implements VGDrmOutputProtection {
	private static final String CLASS_NAME =VGDrmOutputProtectionImpl.class.getSimpleName();	

	/* Output protection states : */
	private static final int VGDRM_OP_NO_OUTPUT = 1;
	private static final int VGDRM_OP_EXTERNAL_DEVICE_NO_HDCP = 2;
	private static final int VGDRM_OP_EXTERNAL_DEVICE_NO_HDCP_BLOCKED = 4;
	
	private static final String SONY_ERRICSON_HDMI_STATE = "com.sonyericsson.intent.extra.HDMI_STATE";
	private static final String SONY_ERRICSON_HDMI_IN_USE = "HDMI_IN_USE";
	private static final String SONY_ERRICSON_HDMI_OFF = "HDMI_OFF";
	private static final String ACTION_SAMSUNG_GALAXY_TAB_HDMI_PLUG = "android.intent.action.HDMI_PLUGGED";
	private static final String ACTION_SONY_ERRICSON_XPERIA_HDMI_EVENT = "com.sonyericsson.intent.action.HDMI_EVENT";

	
	private BroadcastReceiver receiver;
	
	/********************************************************************************
	 * 
	 * Method : getInstance
	 * ____________________
	 * 
	 * Description : Return a singleton instance of the OP module
	 * 
	 * Parameters : No parameters
	 * 
	 * Return :  VGDrmOutputProtectionImpl - a reference to singleton object of this
	 *           class
	 *********************************************************************************/
	public static VGDrmOutputProtectionImpl getInstance()
	{
		if (instance == null)
		{
			instance = new VGDrmOutputProtectionImpl();
		}
		
		return instance;
	}
	
	final void opStatusChanged(int state)
	{
		// Update Native OP
		if ( natSetOutputProtectionStatus(state) != 0)
		{
			throw new VGDrmOutputProtectionException(-1432354629, "Failed update OP status.");
		}
	}
	
	/**	
	 * Function: opClose
	 * Description : Free all resources used by the output protection module
	 *
	 * @param context
	 */
	public void opClose(Context context) {
		// unregister from HDMI broadcast regardless of Android Model version
		unregisterHdmiBroadcastReceiver(context);
		natOutputProtectionClose();
		instance = null;
	}

	
	/**
	 * Function: opInit
	 * Description : Prepare output protection module
	 *
	 * @return int - 0 on success, 1 on failure
	 */
	public int opInit(Context context) {
		if ((natOutputProtectionInit()) !=0) return 1;
		
		//register from HDMI broadcast regardless of Android Model version
		registerHdmiBroadcastReceiver(context);
 
		return 0;
	}
	
	/*
	 * Method : preventScreenCapture
	 * __________________________________
	 * Description : prevent showing video/movies on external devices
	 */
	@Override
	public int preventScreenCapture(Context context, Activity fragmentActivity) {
		/*Disables the possibility to take screenshots of the current screen*/
		fragmentActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		
		// Update Native OP and return
		if (natOutputProtectionPreventScreenCapture(fragmentActivity.getWindow(), WindowManager.LayoutParams.FLAG_SECURE)!=0)
		{	
			return 1;
		}
		
		return 0;
	}
	
	@Override
	public int allowScreenCapture(Context context, Activity fragmentActivity) {
		/*Enables the possibility to take screenshots of the current screen*/
		fragmentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		
		//Clear OP flag on surface
		if (natOutputProtectionAllowScreenCapture(fragmentActivity.getWindow(), WindowManager.LayoutParams.FLAG_SECURE) != 0)
		{
			return 1;
		}
		
		return 0;
	}

	private void registerHdmiBroadcastReceiver(Context context) { 
		final IntentFilter FILTER = new IntentFilter();
	
		FILTER.addAction(ACTION_SONY_ERRICSON_XPERIA_HDMI_EVENT);
						
		receiver =  new HdmiStateReceiver(this);
		
		try 
		{
		  context.registerReceiver(receiver, FILTER);
		}
		catch (Exception e){
		}
	}
	
	private void unregisterHdmiBroadcastReceiver(Context context) {
		try 
		{
		  context.unregisterReceiver(receiver);
		}
		catch (Exception e){
		}
	}
	
	private native int natOutputProtectionPreventScreenCapture(Window fragmentActivity, int flags);
	private native int natOutputProtectionAllowScreenCapture(Window fragmentWindow, int flag);
	private native int natOutputProtectionClose();
	private native int natOutputProtectionInit();
	private native int natSetOutputProtectionStatus(int state);
	
	// OP Singleton
	private static VGDrmOutputProtectionImpl instance = null;
	
	private VGDrmOutputProtectionImpl() {
	}
}
