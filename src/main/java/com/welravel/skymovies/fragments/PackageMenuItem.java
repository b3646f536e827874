/*
 * Account menu row for packages, stored as a map whose title and url keys AccountItemClickListener
 * reads, plus a description. The URL is accountServiceUrl followed by the packages path.
 */
package com.welravel.skymovies.fragments;

import com.welravel.skymovies.R;

import java.util.HashMap;

class PackageMenuItem extends HashMap<String, String> {
	
	final SkyAccountMenuList list;
	
	PackageMenuItem(SkyAccountMenuList i) {
		list = i;
		put("title", list.fragment.getResources().getString(R.string.sky_account_package_title));
		put("description", list.fragment.getResources().getString(R.string.sky_account_package_description));
		put("url", list.fragment.accountServiceUrl + "/packages?embedded=skymovies_android");
	}

}
