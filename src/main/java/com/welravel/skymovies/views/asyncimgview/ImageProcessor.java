package com.welravel.skymovies.views.asyncimgview;

import android.graphics.Bitmap;

/**
 * Provides post-processing of downloaded image bitmaps.
 */
public interface ImageProcessor {
    /**
     * Performs image processing on the loaded bitmap.
     * 
     * @param bitmap
     *            The bitmap to process.
     * @return A processed version of the given bitmap, or null if nothing to
     *         process.
     */
    Bitmap process(Bitmap bitmap);
}
