/*
 * Tracks the device's active network and reports it to native code. The constructor initializes
 * the native broadcaster, and each connectivity broadcast reaching onReceive becomes a status
 * value passed to notifyclients. getActiveState maps the active network's type to a flag, taking
 * the ConnectivityManager from the broadcast context or, failing that, from the base service
 * instance. ping sends a timed HTTP GET and reports 1 only for a 200 response; it closes the
 * response body and shuts down the client's connection manager whether the request succeeds or
 * throws.
 */
package com.solvolia.vgdrm.impl.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solvolia.vgdrm.impl.base.VGDrmBaseService;
import com.solvolia.vgdrm.impl.debug.VGDrmDebug;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class NetworkReceiver extends BroadcastReceiver {
	
	static String CLASS_NAME = NetworkReceiver.class.getSimpleName();
	
	/* connection type flags reported through notifyclients */
	private static final int CONNECTION_TYPE_WIFI = 1;
	/**
	 * Each type flag is a distinct power of two so that flags can be OR-ed: wifi 1, mobile 4, USB
	 * 8, unknown 16, ethernet 32.
	 */
	private static final int CONNECTION_TYPE_3G = 1 << 2;
	private static final int CONNECTION_TYPE_USB = 1 << 3;
	private static final int CONNECTION_TYPE_ETHERNET = 1 << 5;
	private static final int CONNECTION_TYPE_UNKNOWN = 1 << 4;
	
	/**
	 * Cached manager, replaced on every broadcast that reports connectivity and otherwise filled
	 * lazily by getActiveState.
	 */
	ConnectivityManager mCM;
	
	/**
	 * Sent when the broadcast reports no connectivity; it is also 0, the value getActiveState
	 * returns when no recognized network is connected.
	 */
	private static final int CONNECTION_MONITOR_NOT_REACHABLE = 0;
	private static final int CONNECTION_MONITOR_REACHABLE = 1;
	
	public NetworkReceiver() {
		// Native initialization runs at construction, before any onReceive can reach
		// notifyclients.
		broadcasterInit(); // init the native code
	}
	
	public native int broadcasterInit();
	
	/**
	 * This class always passes 0 for both the byte and the packet counts.
	 */
	public native int notifyclients(int status, int actualBytesSent, int actualePacketsSent);
	
	private void showNetworkInfo(NetworkInfo info)
	{
	}
	
	/*********************************************************************************
	 * 
	 * Method : onReceive
	 * ___________________________
	 * 
	 * Description :handling network events. This called by Android upon change on connect interface
	 *
	 * Implementation:  the new connection state is reported by calling notifyclients
	 * 
	 * Parameters : Context & Intent
	 * 
	 * Return : void
	 * 
	 ********************************************************************************/
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// When the system says there is no connectivity at all, the type lookup is skipped and 0
		// is reported.
		if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false))
		{
			/* no connection */
			notifyclients(CONNECTION_MONITOR_NOT_REACHABLE, 0, 0);
		}
		else
		{
			// Refreshing the manager from the receiving context means later getActiveState calls
			// skip the service fallback.
			mCM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			notifyclients(getActiveState(), 0, 0);
		}
	}
	
	/**
	 * Returns the flag of the active network: 0 when there is no active network, it is not
	 * connected or its type is not listed; 16 only when no manager can be obtained. Example: a
	 * connected Wi-Fi network gives 0 | 1 = 1.
	 */
	public int getActiveState()
	{
		int hasChangedTo = 0;
		
		// Reached when getActiveNetworkStatus is called before any connectivity broadcast has set
		// the manager.
		if (mCM == null)
		{
			VGDrmBaseService service = VGDrmBaseService.getInstance();
			if (service != null) {
				mCM = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
			} else {
				return CONNECTION_TYPE_UNKNOWN;
			}
		}
		
		NetworkInfo info = mCM.getActiveNetworkInfo();
		
		if(info != null) {
			// A network that exists but is not connected leaves the result at 0.
			if (info.isConnected()) {
				// 3G is on
				if (info.getType() == ConnectivityManager.TYPE_MOBILE ||
						info.getType() == ConnectivityManager.TYPE_MOBILE_DUN||
						info.getType() == ConnectivityManager.TYPE_MOBILE_HIPRI||
						info.getType() == ConnectivityManager.TYPE_MOBILE_MMS||
						info.getType() == ConnectivityManager.TYPE_MOBILE_SUPL) {
					// Every mobile subtype collapses into the single flag 4. A network has only
					// one type, so at most one branch matches and the OR-ing never combines bits
					// here.
					hasChangedTo = CONNECTION_TYPE_3G;
				}
				
				// WiFi is on
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					hasChangedTo |= CONNECTION_TYPE_WIFI;
				}
				
				// USB is Connected
				if (info.getType() == 15) {
					hasChangedTo |= CONNECTION_TYPE_USB;
				}
				
				// Ethernet is connected
				if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
					hasChangedTo |= CONNECTION_TYPE_ETHERNET;
				}
				
			}

		} else {
			VGDrmDebug.logE(CLASS_NAME, "getActiveState: network info instance is null");
		}
		return hasChangedTo;
	}

	/**
	 * Returns 1 only when the GET receives HTTP 200; ms serves as both the connect and the read
	 * timeout, and every exception yields 0.
	 */
	public int ping(String site, int port, int ms)
	{
		HttpResponse response = null;
		HttpClient client = null;
		int result = 0;

		try 
		{
			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,   ms);
			HttpConnectionParams.setSoTimeout(httpParameters,   ms);
			client = new DefaultHttpClient(httpParameters); 

			HttpGet request;
			if (!(site.indexOf("http://") >= 0)) // if http:// is not found	
			{
				site = "http://" + site + ":" + Integer.toString(port);

				request = new HttpGet(site);			
				request.setHeader("NDS-Proxy-Ping", "x");
			}
			else
			{
				request = new HttpGet(site);
			}
			
			response = client.execute(request);
			if  (response!=null)
			{	
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
				{	        	
					result = 1;
				}
				else
				{
					result = 0;
				}
				// The body is closed before returning, whatever the status code.
				safeCloseStream(response);
			}
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
			VGDrmDebug.logE(CLASS_NAME, "Ping IllegalStateException ");
			result = 0;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			result = 0;
			VGDrmDebug.logE(CLASS_NAME, "Ping IOException");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = 0;
			VGDrmDebug.logE(CLASS_NAME, "Ping Exception");
		}
		finally
		{
			if (client != null)
			{
				// Runs in finally, so connections are released even after an exception.
				client.getConnectionManager().shutdown();
			}
		}
		return result;
	}

	public int getActiveNetworkStatus() 
	{
		// Public alias with the same result as getActiveState.
		return getActiveState();
	}
	
	/**
	 * Opens the entity content only to close it. Failures are printed or logged and never thrown,
	 * so ping's result does not depend on them.
	 */
	private void safeCloseStream(HttpResponse resp)
	{
		InputStream ist = null;
		final HttpEntity entity = resp.getEntity();
		if(entity != null)
		{
			try
			{
				ist = entity.getContent();
			}
			catch(IllegalStateException e)
			{
				e.printStackTrace();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}

		if(ist != null)
		{
			try
			{
				ist.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				VGDrmDebug.logE(CLASS_NAME, "Ping general exception on InputStream.close");
			}
		}
	}
}
