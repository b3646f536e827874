package com.welravel.android.core;

import android.app.Activity;

/**
 * Asks the guide to be ready and tells the listener once it is: at once when the guide already
 * started, else after its start.
 */
public class RefreshHelper {
    public static void requestRefresh(Activity activity, final RefreshListener listener) {
        Bootstrap.getInstance().getServices(activity).getSyncManager().start(new Runnable() {
            @Override
            public void run() {
                listener.onRefresh();
            }
        });
    }
}
