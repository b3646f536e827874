/*
 * On click, toggles the card's shortlist checkbox and reports the new state to the fragment's
 * shortlistListener. The report carries the movie id, title and shortlist id.
 */
package com.welravel.skymovies.fragments;

import android.view.View;

class ShortlistClickListener implements View.OnClickListener {
    final MovieCardFragment fragment;

    ShortlistClickListener(MovieCardFragment matchingClass) {
        this.fragment = matchingClass;
    }

    @Override
    public void onClick(View view) {
        // With no listener the click does nothing, so the checkbox never changes unreported.
        if (fragment.shortlistListener != null) {
            boolean checked = !fragment.shortlistCheckbox.isSelected();
            fragment.shortlistCheckbox.setSelected(checked);
            fragment.shortlistListener.onShortlistChanged(fragment.movieId, fragment.title, fragment.shortlistMovieId, checked);
        }
    }
}
