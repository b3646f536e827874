/*
 * Account menu row for the PIN page. Title and description come from string resources, and the URL
 * is built from accountServiceUrl when the row is created.
 */
package com.welravel.skymovies.fragments;

import com.welravel.skymovies.R;

import java.util.HashMap;

class PinMenuItem extends HashMap<String, String> {
	
	final SkyAccountMenuList list;
	
	PinMenuItem(SkyAccountMenuList i) {
		list = i;
		put("title", list.fragment.getResources().getString(R.string.sky_account_pin_title));
		put("description", list.fragment.getResources().getString(R.string.sky_account_pin_description));
		put("url", list.fragment.accountServiceUrl + "/mytv/choosecard?embedded=skymovies_android");
	}

}
