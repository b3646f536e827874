/*
 * Info screen whose startActivity override rewrites show-settings-page requests. The title, the
 * URL and an optional exit intent are copied into a new intent for the web view screen. Every
 * other intent, including one with no action, is started unchanged.
 */
package com.welravel.skymovies.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyActivity;

/**
 * Info screen; settings page requests are opened in {@link SettingsWebViewActivity}.
 */
public class InfoActivity extends SkyActivity
{
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_info);
        getTitleView().setText(getTitle());

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void startActivity(final Intent intent)
    {
        String action = intent.getAction();
        // A null action passes straight through, which also keeps the equals call below from
        // running on null.
        if( action == null )
        {
            super.startActivity(intent);
        }
        else if( action.equals("com.futureplatforms.sky,movies.android.ACTION_SHOW_SETTINGS_PAGE") )
        {

            // The incoming keys use 'sky,movies' with a comma, while the outgoing keys use
            // 'sky.movies'. Each side must use exactly its own strings.
            String title = intent.getStringExtra("com.futureplatforms.sky,movies.android.SETTINGS_PAGE_TITLE");
            String url = intent.getStringExtra("com.futureplatforms.sky,movies.android.SETTINGS_PAGE_URL");

            Intent settingsWebViewIntent = new Intent(getApplicationContext(),
                    SettingsWebViewActivity.class);
            settingsWebViewIntent.putExtra("com.futureplatforms.sky.movies.android.EXTRA_TITLE", title);
            settingsWebViewIntent.putExtra("com.futureplatforms.sky.movies.android.EXTRA_URL", url);

            // The exit intent is copied only when present, so the web view screen sees no exit
            // intent rather than a null one.
            if( intent.hasExtra("com.futureplatforms.sky.movies.android.EXTRA_EXIT_INTENT") )
            {
                settingsWebViewIntent.putExtra("com.futureplatforms.sky.movies.android.EXTRA_EXIT_INTENT", (Parcelable) intent
                        .getParcelableExtra("com.futureplatforms.sky.movies.android.EXTRA_EXIT_INTENT"));
            }

            // The original intent is dropped here, so its flags and any other extras do not reach
            // the web view screen.
            super.startActivity(settingsWebViewIntent);
        }
        else
        {
            super.startActivity(intent);
        }
    }
}
