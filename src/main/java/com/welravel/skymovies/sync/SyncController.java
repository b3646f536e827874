package com.welravel.skymovies.sync;

/**
 * Receives the stages of a catalogue sync, as relayed by SyncBroadcastReceiver, and the outcome of
 * the status check that SyncManager.start makes.
 */
public interface SyncController {

    void onCategoriesDownloading();

    void onCategoriesDownloaded();

    void onCategoryMoviesDownloading();

    void onCategoryMoviesProgress(String categoryTitle);

    void onCategoryMoviesDownloaded();

    void onMoviesDownloading(int total);

    void onMoviesProgress(int count, int total);

    void onMoviesDownloaded();

    void onAiringsDownloading();

    void onAiringsDownloaded();

    void onSyncComplete();

    void onSyncError(String message);

    void onSyncNotRequired();

    void onNoNetwork();
}
