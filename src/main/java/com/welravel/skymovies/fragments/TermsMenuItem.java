/*
 * Terms row of the account menu. Unlike the other rows, its description is an empty string; its
 * URL points under accountServiceUrl.
 */
package com.welravel.skymovies.fragments;

import com.welravel.skymovies.R;

import java.util.HashMap;

class TermsMenuItem extends HashMap<String, String> {

	final SkyAccountMenuList list;
	
	TermsMenuItem(SkyAccountMenuList i) {
		list = i;
		put("title", list.fragment.getResources().getString(R.string.sky_account_terms_and_conditions));
		put("description", "");
		put("url", list.fragment.accountServiceUrl + "/tsandcs?embedded=skymovies_android");
	}
	
}
