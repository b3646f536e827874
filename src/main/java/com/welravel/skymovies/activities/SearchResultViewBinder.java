/*
 * Binds search result cursor rows to text views. Column 1 sets the text and stores column 2's
 * string as the view's tag, and column 2 is shown as a movie count. Returning false for a null
 * cursor or for any other column lets the adapter bind those itself.
 */
package com.welravel.skymovies.activities;

import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.TextView;

class SearchResultViewBinder implements SimpleCursorAdapter.ViewBinder {
	final SearchActivity activity;
	
	SearchResultViewBinder(SearchActivity activity) {
		this.activity = activity;
	}

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        if (cursor == null) {
            return false;
        }

        // If this is a text view display the cursor text
        if (columnIndex == 1) {
            TextView textView = (TextView) view;
            textView.setText(cursor.getString(columnIndex));
            textView.setTag(cursor.getString(2));
            return true;
        }

        // If this is a TextView showing movie count, format the count and show unless count is -1
        if (columnIndex == 2) {
            long movieCount = cursor.getLong(columnIndex);
            TextView textView = (TextView) view;
            String movieCountDisplayText = null;

            // A count of -1 hides the view; 1 shows "1 movie", and 0 or 3 show "0 movies" or "3
            // movies".
            if (movieCount == -1) {
                textView.setVisibility(View.GONE);
            } else if (movieCount == 1) {
                textView.setVisibility(View.VISIBLE);
                movieCountDisplayText = String.format("%d movie", movieCount);
            } else {
                textView.setVisibility(View.VISIBLE);
                movieCountDisplayText = String.format("%d movies", movieCount);
            }

            textView.setText(movieCountDisplayText);
            return true;
        }

        return false;
    }
}
