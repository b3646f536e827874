/*
 * Starts the gallery screen for the selected gallery, with GalleryActivity.createIntent building
 * the intent and the fragment's host activity as both the context and the launcher; getActivity()
 * is null once the fragment is detached, so this must fire while it is attached.
 */
package com.welravel.skymovies.fragments;

import com.welravel.skymovies.gallery.GalleryActivity;
import com.welravel.skymovies.gallery.adapters.OnGallerySelectedListener;
import com.welravel.skymovies.gallery.model.Gallery;

class GalleryLaunchCallback implements OnGallerySelectedListener {
    final CardDetailFragment fragment;

    GalleryLaunchCallback(CardDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void openGallery(Gallery gallery) {
        this.fragment.getActivity().startActivity(GalleryActivity.createIntent(this.fragment.getActivity(), gallery));
    }
}
