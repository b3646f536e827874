/*
 * Starts a remote record off the calling thread by three routes, each of which first checks for an
 * active, connected network. With a network, a Runnable is started on a new Thread and that thread
 * is returned. Without one, an alert dialog is shown on the given context and null is returned.
 * startRemoteRecord goes through RemoteRecordSelector to choose an airing, while the other two
 * hand known ids straight to RemoteRecordLauncher.
 */
package com.welravel.skymovies.remoterecord;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welravel.android.skyplus.shared.items.EventDetailItem;

public class RemoteRecordStarter {

	public static Thread startRemoteRecord(long movieId, Context context) {
		Thread remoteRecordThread = null;
		
		//check for an internet connection
		ConnectivityManager conMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, hence the null check
		// before isConnected.
		NetworkInfo network = conMan.getActiveNetworkInfo();
		
		if(network != null && network.isConnected()) {
			// fire the remote record request.
			RemoteRecordSelector selector = new RemoteRecordSelector(context, movieId);
			remoteRecordThread = new Thread(selector);  
			remoteRecordThread.start();
		} else {
			// Nothing is started on this path, so callers receive null.
			new AlertDialog.Builder(context)
		    .setTitle("Remote Record error")
		    .setMessage("You must be connected to the internet to setup a remote record request.")
		    .setPositiveButton(android.R.string.ok, null)
		    .show();
		}
		
		return remoteRecordThread;
	}
	
	public static Thread startRemoteRecordDetailed(long movieId, String movieTitle, long channelId, long airingId, String startDateTime, long duration, Context context) {
		Thread remoteRecordThread = null;
		
		//check for an internet connection
		ConnectivityManager conMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = conMan.getActiveNetworkInfo();
		
		if(network != null && network.isConnected()) {
			//fire the remote record request.
			RemoteRecordLauncher launcher = new RemoteRecordLauncher(movieId, airingId, channelId, context, duration, startDateTime);
			remoteRecordThread = new Thread(launcher);  
			remoteRecordThread.start();
		} else {
			new AlertDialog.Builder(context)
		    .setTitle("Remote Record error")
		    .setMessage("You must be connected to the internet to setup a remote record request.")
		    .setPositiveButton(android.R.string.ok, null)
		    .show();
		}
		
		return remoteRecordThread;
	}

	public static Thread startRemoteRecordForItem(EventDetailItem item, Context context) {
		Thread remoteRecordThread = null;
		
		//check for an internet connection
		ConnectivityManager conMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = conMan.getActiveNetworkInfo();
		
		if(network != null && network.isConnected()) {
			// fire the remote record request
			RemoteRecordLauncher launcher = new RemoteRecordLauncher(-1, Long.parseLong(item.eventId), Long.parseLong(item.channelId), context, (int) item.duration, String.valueOf(item.startTime));
			remoteRecordThread = new Thread(launcher);  
			remoteRecordThread.start();
		} else {
			new AlertDialog.Builder(context)
		    .setTitle("Remote Record error")
		    .setMessage("You must be connected to the internet to setup a remote record request.")
		    .setPositiveButton(android.R.string.ok, null)
		    .show();
		}
		
		return remoteRecordThread;
	}
}
