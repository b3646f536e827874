package com.welravel.android.app;

import android.app.Activity;

import com.welravel.android.core.Bootstrap;

/**
 * Starts the guide, or waits for its start, then has the caller show its grid.
 */
public class GuideDataSource {
    public static void load(Activity activity, final GuideLoadCallback callback) {
        Bootstrap.getInstance().getServices(activity).getSyncManager().start(new Runnable() {
            @Override
            public void run() {
                callback.addGridToLayout();
            }
        });
    }
}
