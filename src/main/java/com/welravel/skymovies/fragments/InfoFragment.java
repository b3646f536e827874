/*
 * Lists settings entries from SettingsListAdapter and routes each click by the entry's value.
 * Values beginning with the app's action prefix are started directly as intent actions. Any other
 * value is treated as a page URL and opened on the settings-page screen with the entry's key as
 * title. The adapter is created in onCreate, before onCreateView attaches it to the inflated list.
 */
package com.welravel.skymovies.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welravel.skymovies.BaseFragment;
import com.welravel.skymovies.R;
import com.welravel.skymovies.adapters.SettingsListAdapter;
import com.welravel.skymovies.model.StringPair;

public class InfoFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView settingsListView;
	private SettingsListAdapter settingsAdapter;
	
	private void bindListView(View v) {
		settingsListView = (ListView) v.findViewById(R.id.settings_listview);
	}

	/**
	 * Requires bindListView to have run first; otherwise settingsListView is still null.
	 */
	private void configureList() {
		settingsListView.setAdapter(settingsAdapter);
		settingsListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built in onCreate so it already exists when onCreateView calls configureList.
		settingsAdapter = new SettingsListAdapter(getActivity().getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_info, container, false);
		bindListView(v);
		configureList();
		// The cast requires fragment_info's root view to be a ViewGroup.
		setContainer((ViewGroup) v);
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// open the settings page for the item at the position clicked
		StringPair item = settingsAdapter.getSettingsItem(position);
		// The account and app info entries have no URL: their value is the action that opens them (IntentRouter).
		if (item.value.startsWith("com.welravel.skymovies.ACTION_")) {
			getActivity().startActivity(new Intent(item.value));
			return;
		}
		
		// The entry's key becomes the page title and its value the page URL.
		Intent startSettingsPageIntent = new Intent("com.futureplatforms.sky,movies.android.ACTION_SHOW_SETTINGS_PAGE");
		startSettingsPageIntent.putExtra("com.futureplatforms.sky,movies.android.SETTINGS_PAGE_TITLE", item.key);
		startSettingsPageIntent.putExtra("com.futureplatforms.sky,movies.android.SETTINGS_PAGE_URL", item.value);		
		// Passed to the settings page as a Parcelable extra alongside the title and URL.
		Intent exitIntent = new Intent("com.welravel.skymovies.ACTION_INFO");
		startSettingsPageIntent.putExtra("com.futureplatforms.sky.movies.android.EXTRA_EXIT_INTENT", exitIntent);
		
		getActivity().startActivity(startSettingsPageIntent);		
	}

}
