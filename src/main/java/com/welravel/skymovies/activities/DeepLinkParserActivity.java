/*
 * Maps a 'skymovies' deep link to a MovieActivity intent and hands it to
 * SyncGate.launchSyncOrRetry. A link it cannot map gets an unsupported-link dialog instead. The
 * URI host picks the target, and the movie and channel targets also need a set path shape. All of
 * this runs once, from onCreate.
 */
package com.welravel.skymovies.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.welravel.skymovies.R;
import com.welravel.skymovies.analytics.MovieTracker;
import com.welravel.skymovies.sync.SyncGate;

import java.util.List;

public class DeepLinkParserActivity extends Activity
{
    private void handleIntent(final Intent intent)
    {
        Intent targetIntent = null;

        MovieTracker movieTracker = new MovieTracker(this);

        if( isSkyMoviesIntent(intent) )
        {
            Uri data = intent.getData();

            String schemeSpecificPart = data.getHost();

            if( TextUtils.isEmpty(schemeSpecificPart) )
            {
                // Only two branches record an event: a background event for a bare link and an
                // exit event for the TV guide.
                movieTracker.trackBackgroundEvent();
                targetIntent = getDefaultMovieIntent();
            }
            else if( schemeSpecificPart.equals("tvguide") )
            {
                targetIntent = getTvGuideIntent();
                movieTracker.trackExitEvent();
            }
            else if( schemeSpecificPart.equals("movies") )
            {

                targetIntent = getMovieIntent(data);
            }
            else if( schemeSpecificPart.equals("channels") )
            {
                targetIntent = getChannelIntent(data);
            }
        }

        // targetIntent is still null when the scheme differs, the host is unknown, or the path
        // does not have the shape the host needs.
        if( targetIntent != null )
        {
            SyncGate.launchSyncOrRetry(this, targetIntent, false);
        }
        else
        {
            showUnsupportedDialog();
        }
    }

    private void showUnsupportedDialog()
    {
        new AlertDialog.Builder(this).setTitle(R.string.app_name)
                .setMessage(R.string.deeplink_not_supported)
                .setPositiveButton(android.R.string.ok, new DeepLinkClickListener(this))
                .setOnCancelListener(new DeepLinkCancelListener(this)).show();
    }

    private Intent getTvGuideIntent()
    {
        return MovieActivity.newTvGuideIntent(this);
    }

    private Intent getMovieIntent(final Uri data)
    {
        List<String> segments = data.getPathSegments();

        Intent intent = null;

        if( segments.size() == 1 )
        {
            String externalMovieId = segments.get(0);
            intent = MovieActivity.newMovieIntent(this, externalMovieId);
        }

        return intent;
    }

    private Intent getChannelIntent(final Uri data)
    {
        List<String> segments = data.getPathSegments();

        Intent intent = null;

        if( segments.size() == 2 )
        {
            String externalChannelId = segments.get(0);
            String suffix = segments.get(1);
            if( "stream".equals(suffix) )
            {
                intent = MovieActivity.newLinearChannelIntent(this, externalChannelId);
            }
        }

        return intent;
    }

    private Intent getDefaultMovieIntent()
    {
        return MovieActivity.newDeepLinkIntent(this);
    }

    private boolean isSkyMoviesIntent(final Intent intent)
    {
        boolean isSkyMoviesIntent = false;

        // Checking getData first keeps handleIntent from reading the host of a null URI.
        if( intent != null && intent.getData() != null )
        {
            final String scheme = intent.getScheme();

            // This is an exact string match, so any other scheme, or a missing one, is rejected.
            isSkyMoviesIntent = "skymovies".equals(scheme);
        }

        return isSkyMoviesIntent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }
}
