/*
 * Shows the airings of one movie. onCreate reads three required extras from the launching intent
 * and throws IllegalArgumentException when any is missing. It then fills the fragment container
 * with an AiringFragment built from the movie id. Up closes the screen. Each resume closes it
 * again when the login details carry a session token and isContentSuppressed returns true.
 */
package com.welravel.skymovies.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyApplication;
import com.welravel.skymovies.SkyRemoteRecordActivity;
import com.welravel.skymovies.fragments.AiringFragment;

import java.util.Locale;

public class AiringsActivity extends SkyRemoteRecordActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Upper-casing with Locale.ENGLISH keeps the title independent of the device locale; under
        // a Turkish locale a plain toUpperCase would turn 'i' into a dotted capital.
        getTitleView().setText(getString(R.string.activity_airings_title).toUpperCase(Locale.ENGLISH));

        Intent intent = getIntent();

        // -1 is both the default for a missing extra and the rejection value, so a real id of -1
        // is rejected too. These keys carry the 'activities.AiringActivity.' prefix, and senders
        // must use exactly these strings.
        movieId = intent.getLongExtra("com.welravel.skymovies.activities.AiringActivity.EXTRA_MOVIE_ID", -1L);

        if( movieId == -1L )
        {
            // This is thrown from onCreate, so a bad intent stops the activity from starting at
            // all.
            throw new IllegalArgumentException(
                    "Airings activity intent must have the EXTRA_MOVIE_ID extra defined.");
        }

        wayToWatch = intent.getStringExtra("com.welravel.skymovies.activities.AiringActivity.EXTRA_MOVIE_WAY_TO_WATCH");

        if( wayToWatch == null )
        {
            throw new IllegalArgumentException(
                    "Airings activity intent must have the EXTRA_MOVIE_WAY_TO_WATCH extra defined.");
        }

        categoryName = intent.getStringExtra("com.welravel.skymovies.activities.AiringActivity.EXTRA_CATEGORY_NAME");

        if( categoryName == null )
        {
            throw new IllegalArgumentException(
                    "Airings activity intent must have the EXTRA_CATEGORY_NAME extra defined.");
        }

        setContentView(R.layout.activity_airings);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only the movie id reaches the fragment; the way to watch and the category name are
        // checked and stored in fields but not passed here.
        AiringFragment airingFragment = AiringFragment.newInstanceForMovie(movieId);

        // replace runs on every create without looking for a restored fragment, so a recreated
        // activity swaps in a new instance.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, airingFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch( item.getItemId() )
        {
            case android.R.id.home:
                // finish is followed by the super call, and the super call's result is returned
                // for every item.
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Close the screen once the listener is ready and a recording could be started
        SkyApplication instance = (SkyApplication) SkyApplication.getInstance();

        // The checks short-circuit, so isContentSuppressed runs only with a ready listener, and the
        // screen closes only if it returns true.
        if( instance.getLoginDetails() != null && instance.getLoginDetails().hasSessionToken() && isContentSuppressed(instance.getLoginDetails()) )
        {
            finish();
        }
    }
}
