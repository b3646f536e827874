/*
 * Turns sync progress broadcasts into calls on one SyncController. The filter from
 * createIntentFilter matches the same twelve actions that onReceive checks, so each registered
 * action reaches exactly one callback. setListener can change or clear the target at any time, and
 * a broadcast that arrives while no listener is set is only logged.
 */
package com.welravel.skymovies.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class SyncBroadcastReceiver extends BroadcastReceiver {

    private SyncController listener;

	/**
	 * Builds a new filter on each call. An action added here without a branch in onReceive would
	 * be delivered but only logged.
	 */
	public IntentFilter createIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("categories_downloading");
		filter.addAction("categories_downloaded");
		filter.addAction("category_movies_downloading");
		filter.addAction("category_movies_progress");
		filter.addAction("category_movies_downloaded");
		filter.addAction("movies_downloading");
		filter.addAction("movies_progress");
		filter.addAction("movies_downloaded");
		filter.addAction("airings_downloading");
		filter.addAction("airings_downloaded");
		filter.addAction("sync_complete");
		filter.addAction("sync_error");
		return filter;
	}
	
	/**
	 * Replaces any earlier listener. Passing null stops the callbacks while the receiver stays
	 * registered.
	 */
	public void setListener(SyncController listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each branch maps one action to one callback. Any other action passes every branch and is
		// only logged.
		String action = intent.getAction();
        Log.d("SyncBroadcastReceiver", "SYNC NOTIFICATION >> " + action);
		if (action.equals("categories_downloading")) {
			if (listener != null) listener.onCategoriesDownloading();
		}
		else if (action.equals("categories_downloaded")) {
			if (listener != null) listener.onCategoriesDownloaded();
		}
		else if (action.equals("category_movies_downloading")) {
			if (listener != null) listener.onCategoryMoviesDownloading();
		}
		else if (action.equals("category_movies_progress")) {
			// The category title is read from EXTRA_TITLE and is null if that extra is missing.
			if (listener != null) listener.onCategoryMoviesProgress(intent.getStringExtra(Intent.EXTRA_TITLE));
		}
		else if (action.equals("category_movies_downloaded")) {
			if (listener != null) listener.onCategoryMoviesDownloaded();
		}
		else if (action.equals("movies_downloading")) {
			// A missing total extra reads as 0.
			if (listener != null) listener.onMoviesDownloading(intent.getIntExtra("total", 0));
		}
		else if (action.equals("movies_progress")) {
			// Missing extras read as 0, so a progress intent carrying only total=120 reports 0 of
			// 120.
			if (listener != null) listener.onMoviesProgress(intent.getIntExtra("count", 0), intent.getIntExtra("total", 0));
		}
		else if (action.equals("movies_downloaded")) {
			if (listener != null) listener.onMoviesDownloaded();
		}
		else if (action.equals("airings_downloading")) {
			if (listener != null) listener.onAiringsDownloading();
		}
		else if (action.equals("airings_downloaded")) {
			if (listener != null) listener.onAiringsDownloaded();
		}
		else if (action.equals("sync_complete")) {
			if (listener != null) listener.onSyncComplete();
		}
		else if (action.equals("sync_error")) {
			// The error text comes from EXTRA_TEXT and is null if absent.
			if (listener != null) listener.onSyncError(intent.getStringExtra(Intent.EXTRA_TEXT));
		}
	}
}
