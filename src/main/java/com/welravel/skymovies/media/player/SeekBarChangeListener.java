package com.welravel.skymovies.media.player;

import android.widget.SeekBar;

/**
 * While the user drags the seek bar, the position label follows the thumb. Changes made by code
 * are left to the control's setters.
 */
class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    final VideoPlayerControl control;

    SeekBarChangeListener(VideoPlayerControl control) {
        this.control = control;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            control.setCurrentVideoPosition(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
