/*
 * Searches the SearchProvider for movies, actors and directors that match a term and shows all
 * three in one ListView. onCreate builds a cursor adapter for each kind, each starting on a
 * one-row placeholder cursor. It passes the header and adapter pairs to adapter in movie, actor,
 * director order, and getResultType relies on that order to map list positions back to a kind. A
 * term arrives through an ACTION_SEARCH intent at create time or through onNewIntent, and the last
 * term is repeated on resume.
 */
package com.welravel.skymovies.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyActivity;
import com.welravel.skymovies.provider.SearchProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchActivity extends SkyActivity
{
    /**
     * Receives the three headers and the three section adapters in onCreate and serves as the
     * adapter of resultsList.
     */
    private com.a.a.a.a_2 adapter;

    EditText searchField;

    private SimpleCursorAdapter movieResultsAdapter;

    private SimpleCursorAdapter actorResultsAdapter;

    private SimpleCursorAdapter directorResultsAdapter;

    private MatrixCursor movieEmptyCursor;

    private MatrixCursor actorEmptyCursor;

    private MatrixCursor directorEmptyCursor;

    private ListView resultsList;

    /**
     * The raw, unencoded term of the last search; onResume repeats it while it is non-null.
     */
    private String lastQuery = null;

    private TextView movieHeader;

    private TextView actorHeader;

    private TextView directorHeader;

    /**
     * Performs a search for the given term.
     *
     * @param term
     *            the term to search for
     */
    void performSearch(final String term)
    {

        // encodedTerm stays null if encoding throws, which sends the search down the empty branch.
        String encodedTerm = null;

        if( term != null )
        {
            try
            {
                // Encoding keeps the term a single path segment of the provider URI; for example,
                // 'star wars' becomes 'star+wars'.
                encodedTerm = URLEncoder.encode(term, "UTF-8");
            }
            catch( UnsupportedEncodingException e )
            {
                e.printStackTrace();
            }
        }
        else
        {
            encodedTerm = "";
        }

        // This branch covers a null term, an empty term and a failed encoding: the headers are
        // hidden and a null cursor is passed for each section.
        if( TextUtils.isEmpty(encodedTerm) )
        {
            movieHeader.setVisibility(View.GONE);
            actorHeader.setVisibility(View.GONE);
            directorHeader.setVisibility(View.GONE);

            swapResults(movieResultsAdapter, null, movieEmptyCursor);
            swapResults(actorResultsAdapter, null, actorEmptyCursor);
            swapResults(directorResultsAdapter, null, directorEmptyCursor);
        }
        else
        {
            movieHeader.setVisibility(View.VISIBLE);
            actorHeader.setVisibility(View.VISIBLE);
            directorHeader.setVisibility(View.VISIBLE);

            // The projections use table-qualified column names. The actor and director queries
            // also ask for COUNT(*) AS movie_count, which is the value bound to the second text
            // view.
            Cursor movieSearchCursor = getContentResolver().query(
                    Uri.parse(SearchProvider.MOVIES_URI.toString() + "/" + encodedTerm),
                    new String[] { "movies._id",
                            "movies.title",
                            "movies.external_id" }, null, null, null);

            Cursor actorsSearchCursor = getContentResolver().query(
                    Uri.parse(SearchProvider.ACTORS_URI.toString() + "/" + encodedTerm),
                    new String[] { "movies._id",
                            "name", "COUNT(*) AS movie_count" }, null, null, null);

            Cursor directorsSearchCursor = getContentResolver().query(
                    Uri.parse(SearchProvider.DIRECTORS_URI.toString() + "/" + encodedTerm),
                    new String[] { "movies._id",
                            "name", "COUNT(*) AS movie_count" }, null, null, null);

            swapResults(movieResultsAdapter, movieSearchCursor, movieEmptyCursor);

            swapResults(actorResultsAdapter, actorsSearchCursor, actorEmptyCursor);

            swapResults(directorResultsAdapter, directorsSearchCursor, directorEmptyCursor);
        }

        // The raw term is stored, so onResume encodes it again. After performSearch(null) this
        // field becomes null and nothing is repeated.
        lastQuery = term;
    }

    /**
     * A non-null cursor with no rows is closed and replaced by the placeholder. A null cursor
     * passes through as it is and leaves the adapter with no cursor. The previous cursor is closed
     * unless it is the placeholder, which stays open for reuse and is closed in onDestroy.
     */
    private void swapResults(SimpleCursorAdapter resultsAdapter, Cursor results, Cursor emptyCursor)
    {
        Cursor shown = results;
        if( results != null && results.getCount() == 0 )
        {
            results.close();
            shown = emptyCursor;
        }
        // swapCursor hands back the previous cursor without closing it, so closing it falls to
        // this method.
        Cursor oldCursor = resultsAdapter.swapCursor(shown);
        if( oldCursor != null && oldCursor != emptyCursor )
        {
            oldCursor.close();
        }
    }

    /**
     * Returns the result type for a location in the list: 0 for a header or placeholder row,
     * 1 for a movie, 2 for an actor and 3 for a director.
     *
     * @param position
     *            the position to get the result type for
     * @return the result type
     */
    int getResultType(final int position)
    {
        // Number of movies plus header
        int movieCount = movieResultsAdapter.getCount() + 1;

        // Number of actors plus header
        int actorCount = actorResultsAdapter.getCount() + 1;

        // Directors follow both sections and their own header; skipped if no directors were found
        if( position >= movieCount + actorCount + 1
                && directorResultsAdapter.getCursor() != directorEmptyCursor )
        {
            // With 3 movies and 2 actors, movieCount is 4 and actorCount is 3. Position 0 is the
            // movie header, 1 to 3 are movies, 4 is the actor header, 5 and 6 are actors, 7 is the
            // director header, and 8 onward are directors, which matches the position >= 8 test.
            return 3;
        }
        else if( position >= movieCount + 1 && position < movieCount + actorCount && actorResultsAdapter.getCursor() != actorEmptyCursor )
        {
            // Actor rows run from movieCount+1 to movieCount+actorCount-1, which is 5 and 6 in
            // that example. While the actor placeholder is shown, that row falls through and
            // returns 0.
            return 2;
        }
        else if( position < 1 || position >= movieCount || movieResultsAdapter.getCursor() == movieEmptyCursor )
        {
            // Header or placeholder row selected
            return 0;
        }
        else
        {
            // Only positions 1 to movieCount-1 reach this branch, and only while real movie
            // results are shown.
            return 1;
        }
    }

    /**
     * Handles an intent that launches the search activity: searches for the term specified in the
     * intent.
     */
    private void handleIntent(Intent intent)
    {
        if( Intent.ACTION_SEARCH.equals(intent.getAction()) )
        {
            // Only ACTION_SEARCH runs a search; any other intent leaves the current results
            // unchanged.
            performSearch(intent.getStringExtra(SearchManager.QUERY));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        searchField = (EditText) findViewById(R.id.text);
        resultsList = (ListView) findViewById(R.id.list);

        // Add a listener to the clear button
        Drawable xd = getResources().getDrawable(R.drawable.textfield_clear_button);
        // A Drawable draws nothing until its bounds are set, so here they take its intrinsic size.
        xd.setBounds(0, 0, xd.getIntrinsicWidth(), xd.getIntrinsicHeight());

        searchField.setOnTouchListener(new ClearTouchListener(this, xd));
        searchField.addTextChangedListener(new ClearButtonTextWatcher(this, xd));

        // Set up empty cursors for each result type.
        movieEmptyCursor = new MatrixCursor(new String[] { "_id", "title",
                "external_id" });
        actorEmptyCursor = new MatrixCursor(new String[] { "_id", "name", "movie_count" });
        directorEmptyCursor = new MatrixCursor(new String[] { "_id", "name", "movie_count" });
        // The movie row supplies only _id and title, so external_id stays null. Every placeholder
        // uses _id -1.
        movieEmptyCursor.newRow().add(Long.valueOf(-1))
                .add(getString(R.string.search_no_movies));
        actorEmptyCursor.newRow().add(Long.valueOf(-1)).add(getString(R.string.search_no_actors))
                .add(Long.valueOf(-1));
        directorEmptyCursor.newRow().add(Long.valueOf(-1))
                .add(getString(R.string.search_no_directors)).add(Long.valueOf(-1));

        // Set up movie results adapter and list view
        movieResultsAdapter = new SimpleCursorAdapter(this, R.layout.item_searchresult_movieitem,
                movieEmptyCursor, new String[] { "title" }, new int[] { R.id.text1 }, 0);

        // Set up actor/director results adapter and list view
        actorResultsAdapter = new SimpleCursorAdapter(this, R.layout.item_searchresult_personitem,
                actorEmptyCursor, new String[] { "name", "movie_count" }, new int[] {
                        R.id.text1, R.id.text2 }, 0);

        directorResultsAdapter = new SimpleCursorAdapter(this, R.layout.item_searchresult_personitem,
                directorEmptyCursor, new String[] { "name", "movie_count" }, new int[] {
                        R.id.text1, R.id.text2 }, 0);

        movieResultsAdapter.setViewBinder(new SearchResultViewBinder(this));
        actorResultsAdapter.setViewBinder(new SearchResultViewBinder(this));
        directorResultsAdapter.setViewBinder(new SearchResultViewBinder(this));

        adapter = new com.a.a.a.a_2();
        LayoutInflater inflater = LayoutInflater.from(this);
        movieHeader = (TextView) inflater.inflate(R.layout.item_header_view, null);
        movieHeader.setText("Movie Titles");
        adapter.a(movieHeader);
        adapter.a(movieResultsAdapter);

        actorHeader = (TextView) inflater.inflate(R.layout.item_header_view, null);
        actorHeader.setText("Actors");
        adapter.a(actorHeader);
        adapter.a(actorResultsAdapter);

        directorHeader = (TextView) inflater.inflate(R.layout.item_header_view, null);
        directorHeader.setText("Directors");
        adapter.a(directorHeader);
        adapter.a(directorResultsAdapter);

        resultsList.setAdapter(adapter);
        // Start with an empty search, which hides the headers and clears the results
        performSearch((String) null);

        // This runs after the empty search above, so a launching ACTION_SEARCH replaces the
        // cleared state.
        handleIntent(getIntent());
        resultsList.setOnItemClickListener(new SearchResultClickListener(this));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The placeholders are closed only here, since swapResults never closes them.
        movieEmptyCursor.close();
        actorEmptyCursor.close();
        directorEmptyCursor.close();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Repeat the last search
        if( lastQuery != null )
        {
            // Re-querying here means the lists show the provider's current data each time the
            // screen returns.
            performSearch(lastQuery);
        }
    }
}
