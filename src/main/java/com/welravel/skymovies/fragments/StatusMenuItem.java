/*
 * Account menu map for the service status help page, holding resource strings for its title and
 * description and a URL under accountServiceUrl.
 */
package com.welravel.skymovies.fragments;

import com.welravel.skymovies.R;

import java.util.HashMap;

class StatusMenuItem extends HashMap<String, String> {

	final SkyAccountMenuList list;
	
	StatusMenuItem(SkyAccountMenuList i) {
		list = i;
		put("title", list.fragment.getResources().getString(R.string.sky_account_status_title));
		put("description", list.fragment.getResources().getString(R.string.sky_account_status_description));
		put("url", list.fragment.accountServiceUrl + "/helpcentre/servicestatus?embedded=skymovies_android");
	}
	
}
