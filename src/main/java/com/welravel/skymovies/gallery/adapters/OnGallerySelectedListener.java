package com.welravel.skymovies.gallery.adapters;

import com.welravel.skymovies.gallery.model.Gallery;

/**
 * Told when a gallery page is tapped.
 */
public interface OnGallerySelectedListener {
    void openGallery(Gallery gallery);
}
