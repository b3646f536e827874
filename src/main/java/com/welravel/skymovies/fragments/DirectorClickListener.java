/*
 * Handles a tap on a director name: records a search for that name against the fragment's current
 * movie title, then fires a VIEW intent for the app's director URI built from the name.
 */
package com.welravel.skymovies.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class DirectorClickListener implements View.OnClickListener {
    final String director;
    final CardDetailFragment fragment;

    DirectorClickListener(CardDetailFragment fragment, String director) {
        this.fragment = fragment;
        this.director = director;
    }

    @Override
    public void onClick(View view) {
        this.fragment.getComponent().trackSearch(this.director, this.fragment.movieTitle);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("com.welravel.skymovies://movies/director/" + this.director));
        // Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // If the target activity is already in this task, CLEAR_TOP closes the activities above it
        // rather than stacking another copy on each tap.
        this.fragment.startActivity(intent);
    }
}
