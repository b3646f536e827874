/*
 * Flips the shortlist checkbox's selected state on click, then passes the clicked view and the new
 * state to the fragment's onCheckedChanged.
 */
package com.welravel.skymovies.fragments;

import android.view.View;

class WatchlistToggleListener implements View.OnClickListener {
    final CardDetailFragment fragment;

    WatchlistToggleListener(CardDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The flip has to come first so that the state read on the next line is the new one.
        this.fragment.shortlistCheckbox.setSelected(!this.fragment.shortlistCheckbox.isSelected());
        this.fragment.onCheckedChanged(view, this.fragment.shortlistCheckbox.isSelected());
    }
}
