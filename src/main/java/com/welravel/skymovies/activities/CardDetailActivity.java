package com.welravel.skymovies.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyStreamingActivity;
import com.welravel.skymovies.analytics.ModuleType;

/**
 * Displays the detail card of a movie.
 * <p/>
 * Expected Intent Extras:
 * EXTRA_MOVIE_ID - The movie's ID
 * EXTRA_CATEGORY_ID - The ID of the category of which the movie is a member
 * EXTRA_MOVIE_WAY_TO_WATCH - The way the movie can be watched
 * EXTRA_CATEGORY_NAME - The name of the category of which the movie is a member
 * EXTRA_OMNITURE_PATH - The omniture path of the origin, as the ordinal of a ModuleType
 */
public class CardDetailActivity extends SkyStreamingActivity
{
    /**
     * Creates an intent to start the CardDetailActivity component.
     *
     * @param context          The context to launch the activity from.
     * @param movieId          The ID of the movie to display.
     * @param categoryId       The ID of the category with which the movie is associated.
     * @param movieWayToWatch  The way in which the movie is watchable.
     * @param categoryName     The name of the category of which the movie is a member
     * @param moduleTypeOrign The omniture path of origin.
     */
    public static Intent createIntent(final Context context, final long movieId, final long categoryId, final String movieWayToWatch, final String categoryName, final ModuleType moduleTypeOrign)
    {
        // These extra keys use the "com.welravel.skymovies." prefix, and readers must use the same
        // strings.
        Intent cardDetailActivityIntent = new Intent(context, CardDetailActivity.class);
        cardDetailActivityIntent.putExtra("com.welravel.skymovies.EXTRA_MOVIE_ID", movieId);
        cardDetailActivityIntent.putExtra("com.welravel.skymovies.EXTRA_CATEGORY_ID", categoryId);
        cardDetailActivityIntent.putExtra("com.welravel.skymovies.EXTRA_MOVIE_WAY_TO_WATCH", movieWayToWatch);
        cardDetailActivityIntent.putExtra("com.welravel.skymovies.EXTRA_CATEGORY_NAME", categoryName);
        // The origin travels as its enum ordinal, so reordering ModuleType changes what
        // already-built intents mean. A null moduleTypeOrign throws here.
        cardDetailActivityIntent.putExtra("com.welravel.skymovies.EXTRA_OMNITURE_PATH", moduleTypeOrign.ordinal());
        return cardDetailActivityIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Only sets the layout; the extras stay on the intent for whatever reads them.
        setContentView(R.layout.activity_card_detail);
    }
}
