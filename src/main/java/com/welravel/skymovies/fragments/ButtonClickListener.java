/*
 * Passes each click to the fragment's handleActionClick with the clicked view's id, so one
 * instance can serve several buttons.
 */
package com.welravel.skymovies.fragments;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final CardDetailFragment fragment;

    ButtonClickListener(CardDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.handleActionClick(view.getId());
    }
}
