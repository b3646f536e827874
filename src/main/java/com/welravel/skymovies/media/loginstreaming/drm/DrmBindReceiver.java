/*
 * Receives the DRM agent's service-binding notification, reports the binding outcome to an
 * initialization listener, and then unregisters itself from LocalBroadcastManager so it handles a
 * single binding result. DrmManager.bindDrmService registers a new instance before it binds the
 * service.
 */
package com.welravel.skymovies.media.loginstreaming.drm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.solvolia.vgdrm.api.base.VGDrmOnInitializationListener;

public class DrmBindReceiver extends BroadcastReceiver {

    private VGDrmOnInitializationListener listener;

    public DrmBindReceiver(VGDrmOnInitializationListener listener) {
        this.listener = listener;
    }

    private void removeSticky(Context context, Intent intent) {
        // don't forget to check the isInitialStickyBroadcast
        if (isInitialStickyBroadcast()) {
            // Remove the sticky broadcast when it is the initial broadcast
            context.removeStickyBroadcast(intent);
        }
    }

    private boolean isDrmNotification(Intent intent) {
        return intent.getAction().equals("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isDrmNotification(intent)) {
            removeSticky(context, intent);
            if (intent.getCategories().contains("com.solvolia.vgdrm.category.VGDRM_CATEGORY_SERVICE_BINDING")) {

                // serviceInitStatus defaults to -1 when the extra is absent, so a missing extra
                // takes the failure branch. The extended status defaults to 0, and in that case 0
                // is what the listener receives.
                int initStatus = intent.getIntExtra("serviceInitStatus", -1);
                int initExtendedStatus = intent.getIntExtra("serviceInitExtendedStatus", 0);

                if (initStatus == 0) {
                    Log.d("DrmBindReceiver", "DRM service binding successful ");
                    listener.onInitializationResult(0);
                } else {
                    Log.e("DrmBindReceiver", "DRM service binding failure: reason = " + initExtendedStatus);
                    listener.onInitializationResult(initExtendedStatus);
                }

                // Unregistering happens only after a notification that carries the binding
                // category; notifications without that category leave the receiver registered.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        }
    }
}
