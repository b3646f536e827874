/*
 * One account menu row as a string map: a localized bill title and description, and a URL that
 * joins the fragment's accountServiceUrl with the bill path and embedded query.
 */
package com.welravel.skymovies.fragments;

import com.welravel.skymovies.R;

import java.util.HashMap;

class BillMenuItem extends HashMap<String, String> {
	
	final SkyAccountMenuList list;
	
	BillMenuItem(SkyAccountMenuList i) {
		list = i;
		put("title", list.fragment.getResources().getString(R.string.sky_account_bill_title));
		put("description", list.fragment.getResources().getString(R.string.sky_account_bill_description));
		put("url", list.fragment.accountServiceUrl + "/myaccount/mybill?embedded=skymovies_android");
	}

}
