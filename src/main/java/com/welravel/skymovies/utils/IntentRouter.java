package com.welravel.skymovies.utils;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;

import com.welravel.skymovies.R;
import com.welravel.skymovies.activities.InfoActivity;
import com.welravel.skymovies.activities.SearchActivity;
import com.welravel.skymovies.activities.SettingsWebViewActivity;
import com.welravel.skymovies.activities.SkyAccountActivity;

/**
 * Only the action of the incoming intent selects the target. None of its extras are copied except a search query.
 */
public final class IntentRouter {

    /**
     * Maps the action of the given intent to an intent for the matching activity, or null if none matches.
     */
    public static Intent resolveIntent(final Context context, final Intent intent) {
        
        Intent intentCopy = null;
        // Comparing against the constant handles a null action, which falls through to null. A
        // null intent throws.
        String action = intent.getAction();
        
        if("com.welravel.skymovies.ACTION_INFO".equals(action))
        {
            intentCopy = new Intent(context, InfoActivity.class);  
        }
        else if("com.welravel.skymovies.ACTION_SKY_ACCOUNT".equals(action))
        {
            intentCopy = new Intent(context, SkyAccountActivity.class);
        }
        else if("com.welravel.skymovies.ACTION_APP_INFO".equals(action))
        {
            intentCopy = new Intent(context, SettingsWebViewActivity.class);
            intentCopy.putExtra("com.futureplatforms.sky.movies.android.EXTRA_TITLE", context.getString(R.string.settings_app_info_title));
            intentCopy.putExtra("com.futureplatforms.sky.movies.android.EXTRA_HTML_CONTENT", context.getString(R.string.settings_app_info_html_content));
        }
        else if (Intent.ACTION_SEARCH.equals(action))
        {
            intentCopy = new Intent(context, SearchActivity.class);
            intentCopy.setAction(Intent.ACTION_SEARCH);
            intentCopy.putExtra(SearchManager.QUERY, intent.getStringExtra(SearchManager.QUERY));
            // With CLEAR_TOP and SINGLE_TOP, an existing SearchActivity is brought forward instead
            // of a new one being stacked.
            intentCopy.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
        }
        
        return intentCopy;
    }
}
