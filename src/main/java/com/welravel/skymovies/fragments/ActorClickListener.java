/*
 * Handles a tap on an actor name: records a search for that name against the fragment's current
 * movie title, then fires a VIEW intent for the app's actor URI built from the name.
 */
package com.welravel.skymovies.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ActorClickListener implements View.OnClickListener {
    final String actor;
    final CardDetailFragment fragment;

    ActorClickListener(CardDetailFragment fragment, String actor) {
        this.fragment = fragment;
        this.actor = actor;
    }

    @Override
    public void onClick(View view) {
        this.fragment.getComponent().trackSearch(this.actor, this.fragment.movieTitle);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("com.welravel.skymovies://movies/actor/" + this.actor));
        // Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // If the target activity is already in this task, CLEAR_TOP closes the activities above
        // it, so repeated taps do not keep stacking new screens.
        this.fragment.startActivity(intent);
    }
}
