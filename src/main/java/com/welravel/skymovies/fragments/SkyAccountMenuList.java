/*
 * Builds the account menu's seven rows in display order. The fragment must already be attached and
 * have accountServiceUrl set, because each row reads both in its constructor.
 */
package com.welravel.skymovies.fragments;

import java.util.ArrayList;
import java.util.Map;

class SkyAccountMenuList extends ArrayList<Map<String, String>> {
	
	final SkyAccountFragment fragment;
	
	SkyAccountMenuList(SkyAccountFragment f) {
		fragment = f;
		add(new PackageMenuItem(this));
		add(new BillMenuItem(this));
		add(new PinMenuItem(this));
		add(new RecordMenuItem(this));
		add(new StatusMenuItem(this));
		add(new RemoteMenuItem(this));
		add(new TermsMenuItem(this));
	}

}
