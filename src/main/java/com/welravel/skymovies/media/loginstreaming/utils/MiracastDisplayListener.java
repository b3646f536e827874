/*
 * Watches display add, change and remove events and closes a running video player activity when a
 * new non-default display appears. Each callback maps to an event code and goes through
 * handleDisplayEvent, which ignores the built-in display and any display that can no longer be
 * looked up. Removal also clears the application's canStream flag before that check.
 */
package com.welravel.skymovies.media.loginstreaming.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.util.Log;
import android.view.Display;

import com.welravel.skymovies.media.loginstreaming.StreamingApplication;
import com.welravel.skymovies.media.player.VideoPlayerWrapper;

@TargetApi(17)
public class MiracastDisplayListener implements DisplayManager.DisplayListener {
    public static final String TAG = MiracastDisplayListener.class.getSimpleName();
    private Activity activity;

    public MiracastDisplayListener( Activity act ) {
        activity = act;
    }

    /**
     * Handles a display event: 1 = added, 2 = changed, 3 = removed.
     */
    public void handleDisplayEvent( int event, int displayId ) {
        // Don't care about the default display.

        Log.d(TAG, "onDisplayEvent( " + event + ", " + displayId + " )");

        if ( displayId == Display.DEFAULT_DISPLAY ) { return; }

        // Make sure the display still exists.

        final DisplayManager displayManager = ( DisplayManager )activity.getSystemService(Context.DISPLAY_SERVICE);
        final Display display = displayManager.getDisplay(displayId);

        // A display reported as added or changed may already be gone when queried, and then
        // nothing happens.
        if ( display == null ) { return; }

        switch ( event ) {
        // Only an added display acts, and only when the listener was built with a
        // VideoPlayerWrapper activity; change and removal events end here.
        case 1:
            if ( activity instanceof VideoPlayerWrapper ) {
                activity.finish();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onDisplayAdded( int displayId ) {
        Log.v(TAG, "onDisplayAdded is called");
        handleDisplayEvent(1, displayId);
    }

    @Override
    @TargetApi(17)
    public void onDisplayChanged( int displayId ) {
        Log.v(TAG, "onDisplayChanged is called with displayid " + displayId);
        handleDisplayEvent(2, displayId);
    }

    @Override
    public void onDisplayRemoved( int displayId ) {
        StreamingApplication.getInstance().setCanStream(false);
        Log.v(TAG, "onDisplayRemoved is called");
        handleDisplayEvent(3, displayId);
    }
}
