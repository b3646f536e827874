/*
 * Opens an in-app web page for a tapped account menu row. The row's map supplies a title and a
 * URL, which travel as intent extras to SettingsWebViewActivity, started from the fragment's
 * activity.
 */
package com.welravel.skymovies.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welravel.skymovies.activities.SettingsWebViewActivity;

import java.util.List;
import java.util.Map;

class AccountItemClickListener implements AdapterView.OnItemClickListener {

	final SkyAccountFragment fragment;
	final List items;
	
	AccountItemClickListener(SkyAccountFragment f, List items) {
		fragment = f;
		this.items = items;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes straight into items, so the list must hold the adapter's rows in the
		// same order, each a map with "title" and "url" keys.
		Map<String, String> map = (Map<String, String>) items.get(position);
		Intent intent = new Intent(fragment.getActivity(), SettingsWebViewActivity.class);
		intent.putExtra("com.futureplatforms.sky.movies.android.EXTRA_TITLE", map.get("title"));
		intent.putExtra("com.futureplatforms.sky.movies.android.EXTRA_URL", map.get("url"));
		fragment.getActivity().startActivity(intent);
	}

}
