/*
 * Key handler that stops search and menu key events from reaching the progress dialogs.
 */
package com.welravel.skymovies.media.loginstreaming;

import android.content.DialogInterface;
import android.view.KeyEvent;

class KeyFilterListener implements DialogInterface.OnKeyListener {

    final DRMActivity activity;

    KeyFilterListener(DRMActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returns true, consuming the event, for search and menu keys on both press and release.
        // Other keys, back included, return false, so back still cancels the dialog.
        return (event.getKeyCode() == (KeyEvent.KEYCODE_SEARCH) || event.getKeyCode() == (KeyEvent.KEYCODE_MENU));
    }

}
