/*
 * Menu row map for the remote record page. Its URL is fixed at construction, so a later change to
 * accountServiceUrl does not reach an existing row.
 */
package com.welravel.skymovies.fragments;

import com.welravel.skymovies.R;

import java.util.HashMap;

class RecordMenuItem extends HashMap<String, String> {

	final SkyAccountMenuList list;
	
	RecordMenuItem(SkyAccountMenuList i) {
		list = i;
		put("title", list.fragment.getResources().getString(R.string.sky_account_record_title));
		put("description", list.fragment.getResources().getString(R.string.sky_account_record_description));
		put("url", list.fragment.accountServiceUrl + "/mytv/remoterecord?embedded=skymovies_android");
	}
	
}
