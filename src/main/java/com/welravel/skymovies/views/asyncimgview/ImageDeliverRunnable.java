package com.welravel.skymovies.views.asyncimgview;

import com.welravel.skymovies.views.BitmapHolder;

/**
 * Hands a loaded image to the view on its thread and notifies the load
 * listener.
 */
class ImageDeliverRunnable implements Runnable {

    final AsyncImageView view;
    final BitmapHolder holder;
    final Object request;

    ImageDeliverRunnable(final AsyncImageView view, final BitmapHolder holder) {
        this.view = view;
        this.holder = holder;
        this.request = view.request;
    }

    @Override
    public void run() {
        // the view has moved on to another request since this delivery was posted
        if (view.request != request) {
            holder.release();
            return;
        }

        view.setImageBitmapHolder(holder);

        // notify listener
        if (view.loadListener != null) {
            view.loadListener.onImageViewLoaded(view, holder);
        }

        // Cleared last, so isLoading stays true and loadImage starts nothing until the holder is
        // set.
        view.request = null;
    }
}
