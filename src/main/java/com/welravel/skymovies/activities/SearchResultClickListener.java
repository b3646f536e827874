/*
 * Turns a tap on a search result into a deep-link VIEW intent. Type 1 links to a movie by its id
 * tag or by its title, and types 2 and 3 link to an actor or a director by name, each after
 * reporting the search. Type 0 does nothing. A row whose text is the no-actors or no-directors
 * placeholder builds an intent that is never started.
 */
package com.welravel.skymovies.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welravel.skymovies.R;

class SearchResultClickListener implements AdapterView.OnItemClickListener {
	final SearchActivity activity;
	
	SearchResultClickListener(SearchActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int searchResultType = activity.getResultType(position);

        if (searchResultType != 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            TextView textView = (TextView) view.findViewById(R.id.text1);
            String selectedResult = textView.getText().toString();
            // A placeholder row is still tracked below; only the startActivity call is skipped.
            boolean validResult = !(selectedResult.equals(activity.getString(R.string.search_no_actors)) || selectedResult.equals(activity.getString(R.string.search_no_directors)));

            if (searchResultType == 1) {
                // We don't send the search term in the deep link, just the movie ID, so report the movie search omniture stuff here
                activity.getAppComponent().trackSearchDetail(activity.searchField.getText().toString(), textView.getText().toString());

                // We should have a movie ID in the tag but if not just use the movie name instead
                Object movieId = textView.getTag();
                // A null tag falls back to the visible title, giving a movies/<title> link instead
                // of movie/<id>.
                if (movieId != null) {
                    intent.setData(Uri.parse("com.welravel.skymovies://movie/" + movieId.toString()));
                } else {
                    intent.setData(Uri.parse("com.welravel.skymovies://movies/" + textView.getText()));
                }
            } else if (searchResultType == 2) {
                activity.getAppComponent().trackSearch(activity.searchField.getText().toString(), textView.getText().toString());
                intent.setData(Uri.parse("com.welravel.skymovies://actor/" + textView.getText().toString()));
            } else if (searchResultType == 3) {
                activity.getAppComponent().trackSearch(activity.searchField.getText().toString(), textView.getText().toString());
                intent.setData(Uri.parse("com.welravel.skymovies://director/" + textView.getText().toString()));
            }

            // CLEAR_TOP finishes any activities above an existing instance of the target in the
            // task instead of adding another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (validResult) {
                activity.startActivity(intent);
            }
        }
    }
}
