/*
 * Shows the account menu as a two-line list. onCreateView only inflates the layout and finds the
 * ListView. onActivityCreated, which runs afterwards, reads the account service URL from the
 * application's config, builds SkyAccountMenuList and attaches both the adapter and
 * AccountItemClickListener.
 */
package com.welravel.skymovies.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.welravel.skymovies.BaseFragment;
import com.welravel.skymovies.R;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;

public class SkyAccountFragment extends BaseFragment {
	
	private ListView listView;
	
	/**
	 * Package-visible, and set before the menu list and click listener are built with this
	 * fragment.
	 */
	String accountServiceUrl;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The cast requires the application context to be a StreamingApplication.
		StreamingApplication application = (StreamingApplication) getActivity().getApplicationContext();
		accountServiceUrl = application.getConfigManager().getConfig().configUrl.skyAccountServiceUrl;
		
		SkyAccountMenuList data = new SkyAccountMenuList(this);
		
		// The two arrays pair by index: the "title" key fills settings_listitem_textview and
		// "description" fills settings_listitem_description.
		String[] fields = {"title", "description"};
		int[] ids = {R.id.settings_listitem_textview, R.id.settings_listitem_description};
		listView.setAdapter(new SimpleAdapter(getActivity(), data, R.layout.item_sky_account_listitem, fields, ids));
		listView.setOnItemClickListener(new AccountItemClickListener(this,data));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout parameters are not resolved against the
		// container.
		View v = inflater.inflate(R.layout.fragment_sky_account, null);

		listView = (ListView) v.findViewById(R.id.settings_listview);
		
		return v;
	}
}
