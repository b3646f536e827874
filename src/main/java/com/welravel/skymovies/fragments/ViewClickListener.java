/*
 * Sends a click to handleActionClick with the clicked view's id, just as ButtonClickListener does.
 */
package com.welravel.skymovies.fragments;

import android.view.View;

class ViewClickListener implements View.OnClickListener {
    final CardDetailFragment fragment;

    ViewClickListener(CardDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.handleActionClick(view.getId());
    }
}
