/*
 * Notifies that an AsyncImageView has shown its newly loaded image.
 */
package com.welravel.skymovies.views.asyncimgview;

import com.welravel.skymovies.views.BitmapHolder;

public interface ImageViewLoadListener  {
    public void onImageViewLoaded(AsyncImageView view, BitmapHolder holder);
}
