/*
 * Account menu map for the remote setup help page. Its "url" value is accountServiceUrl followed
 * by the help-centre path and the embedded query parameter.
 */
package com.welravel.skymovies.fragments;

import com.welravel.skymovies.R;

import java.util.HashMap;

class RemoteMenuItem extends HashMap<String, String> {
	
	final SkyAccountMenuList list; 

	RemoteMenuItem(SkyAccountMenuList i) {
		list = i;
		put("title", list.fragment.getResources().getString(R.string.sky_account_remote_title));
		put("description", list.fragment.getResources().getString(R.string.sky_account_remote_description));
		put("url", list.fragment.accountServiceUrl + "/helpcentre/configureskyremote?embedded=skymovies_android");
	}
	
}
