/*
 * Callback from the background fetch reporting a loaded image or the failure.
 */
package com.welravel.skymovies.views.asyncimgview;

import com.welravel.skymovies.views.BitmapHolder;

public interface ImageRequestListener {
    public void onImageLoaded(String url, BitmapHolder holder);

    public void onImageRequestFailed(Throwable ex);
}
