/*
 * Sends every click on the view it is attached to into the fragment's selectSkyplusIfAvailable,
 * whichever view fired it.
 */
package com.welravel.skymovies.fragments;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final CardDetailFragment fragment;

    ActionClickListener(CardDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.selectSkyplusIfAvailable();
    }
}
