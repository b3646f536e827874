/*
 * Base class for starting playback. launch runs isReadyToPlay and calls the subclass's
 * startPlayback only when that returns true, which happens only when no gating dialog was shown.
 */
package com.welravel.skymovies.media.loginstreaming.playback;

import android.content.Context;

import com.welravel.skymovies.media.loginstreaming.blacklist.BlacklistCheck;
import com.welravel.skymovies.media.loginstreaming.utils.NetworkErrorDialogs;

public abstract class PlaybackLauncher {
    protected Context context;
    protected AppState appState;
    protected NetworkErrorDialogs dialogs;
    protected BlacklistCheck blacklistCheck;

    public PlaybackLauncher(Context context, AppState appState,
                            NetworkErrorDialogs dialogs,
                            BlacklistCheck blacklistCheck) {
        super();
        this.context = context;
        this.appState = appState;
        this.dialogs = dialogs;
        this.blacklistCheck = blacklistCheck;
    }

    /**
     * Checks in a fixed order. An upgrade requirement shows the upgrade dialog, otherwise a true
     * isLoggedIn shows the HDMI-blocked dialog, and only when both are false does it return true.
     */
    public boolean isReadyToPlay() {
        boolean isReady = false;

        if (appState.isUpgradeRequired()) {
            dialogs.showUpgradeDialog();
        } else if (appState.isLoggedIn()) {
            dialogs.showHdmiBlockedDialog();
        } else {
            isReady = true;
        }

        return isReady;
    }

    public void launch() {
        if (isReadyToPlay()) {
            startPlayback();
        }
    }

    /**
     * Package-private, so any subclass must be in this package; both subclasses here make it
     * public.
     */
    abstract void startPlayback();
}
