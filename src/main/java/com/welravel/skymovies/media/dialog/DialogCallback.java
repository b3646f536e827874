package com.welravel.skymovies.media.dialog;

/**
 * What the PIN dialog reports.
 */
public interface DialogCallback {
    /**
     * OK was pressed; pin is what was typed.
     */
    void onError(String pin);

    /**
     * The dialog went away.
     */
    void onDismiss();

    /**
     * Help was pressed.
     */
    void openHelp();
}
