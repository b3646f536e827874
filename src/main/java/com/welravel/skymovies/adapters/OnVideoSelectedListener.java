package com.welravel.skymovies.adapters;

/**
 * Told when a video page is tapped.
 */
public interface OnVideoSelectedListener {
    /**
     * @param videoCode  the URL of the video to play
     * @param videoTitle its title
     */
    void openVideo(String videoCode, String videoTitle);
}
