/*
 * Rounds bitmaps for the view when its corner radius is positive, recycling the input and
 * returning the rounded copy; a null bitmap or a zero radius passes through unchanged.
 */
package com.welravel.skymovies.views;

import android.graphics.Bitmap;

import com.welravel.skymovies.views.asyncimgview.ImageProcessor;

class RoundedImageTransform implements ImageProcessor {

    final RoundedAsyncImageView view;

    RoundedImageTransform(RoundedAsyncImageView view) {
        this.view = view;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        final boolean hasRadius = (view.cornerRadius > 0);
        if (hasRadius && bitmap != null) {
            Bitmap rounder = view.roundBitmap(bitmap);
            bitmap.recycle();
            bitmap = rounder;
        }
        return bitmap;
    }
}
