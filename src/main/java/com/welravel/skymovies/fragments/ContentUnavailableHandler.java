/*
 * Handles the two buttons of the content-unavailable dialog. Message 1 first opens the configured
 * partner help URL. Every message then sets the pending suppression check and clears the grid's
 * forced reload. Finally it either finishes a search activity or shows a grid for the same
 * category and pops the pager off the back stack.
 */
package com.welravel.skymovies.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.welravel.skymovies.activities.MovieActivity;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;

class ContentUnavailableHandler extends BaseMessageHandler {
    final MoviePagerFragment fragment;

    ContentUnavailableHandler(MoviePagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        // Only what == 1 does extra work here. Any other value, such as 2 from the dialog's
        // negative button, goes straight to the shared steps below.
        switch (message.what) {
            case 1:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(StreamingApplication.getConfigModel().configUrl.partnerHelpUrl));
                fragment.getActivity().startActivity(intent);
        }
        MovieActivity.setPendingSuppressionCheck(true);
        MovieGridFragment.setForceReload(false);
        // A searchMode above zero marks a search-driven pager, so the whole activity is closed
        // instead of swapping in a category grid.
        if (fragment.searchMode > 0) {
            fragment.getActivity().finish();
        } else {
            MovieGridFragment frag = MovieGridFragment.newInstanceForCategory(fragment.categoryId, fragment.categoryName, fragment.genre, fragment.certificate);
            frag.show((MovieActivity) fragment.getActivity());
            fragment.getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
