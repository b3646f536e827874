package com.welravel.skymovies.fragments;

import android.view.View;

import com.welravel.skymovies.R;

class SkyPlusClickListener implements View.OnClickListener {
    final MovieCardFragment fragment;

    SkyPlusClickListener(MovieCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Records only while the checkbox is unselected and the label still shows the Sky+ text.
        // Once the label switches to the sending text, further taps are ignored.
        if (!fragment.skyplusCheckbox.isSelected()) {
            if (fragment.skyplusTextView.getText().toString().equals(fragment.getActivity().getResources().getString(R.string.skyplus))) {
                // The pending id is stored before ensureSignedIn() is checked, so it is kept even when
                // recording cannot start now.
                fragment.pendingRecordMovieId = fragment.movieId;
                if (fragment.ensureSignedIn()) {
                    fragment.skyplusTextView.setText(fragment.getString(R.string.sending));
                    fragment.startRemoteRecord();
                }
            }
        }
    }
}
