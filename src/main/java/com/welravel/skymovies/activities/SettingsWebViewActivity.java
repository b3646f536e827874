/*
 * Shows a settings page in a web view fragment declared in the layout, with the title taken from
 * the EXTRA_TITLE extra. Back walks the page history first and leaves the screen only when there
 * is none.
 */
package com.welravel.skymovies.activities;

import android.os.Bundle;

import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyActivity;
import com.welravel.skymovies.fragments.SettingsWebViewFragment;

public class SettingsWebViewActivity extends SkyActivity
{
    private SettingsWebViewFragment settingsWebViewFragment;

    @Override
    public void onBackPressed()
    {
        // settingsWebViewFragment is looked up in onCreate and must exist in
        // activity_settings_webview, or this call throws a NullPointerException.
        if( settingsWebViewFragment.getWebView().canGoBack() )
        {
            settingsWebViewFragment.getWebView().goBack();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_webview);

        // This is the same dotted key that InfoActivity writes.
        getTitleView().setText(getIntent().getStringExtra("com.futureplatforms.sky.movies.android.EXTRA_TITLE"));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        settingsWebViewFragment = (SettingsWebViewFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_settings_web_view);
    }
}
