package com.welravel.skymovies.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyActivity;

public class SkyAccountActivity extends SkyActivity
{
    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getTitle());
        // The framework's action bar title view is found by name at run time and given the asset
        // font; the support action bar has no such view, and its title keeps its own font.
        int i = getResources().getIdentifier("action_bar_title", "id", "android");

        if (findViewById(i) != null) ((TextView) findViewById(i)).setTypeface(Typeface.createFromAsset(getAssets(),
                "fonts/Sky_med.ttf"));

        setContentView(R.layout.activity_sky_account);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        boolean flag = false;

        switch( menuItem.getItemId() )
        {
            default:
                flag = super.onOptionsItemSelected(menuItem);
                break;

            // Home closes the screen and returns false, since the flag is left unchanged.
            case android.R.id.home:
                finish();
        }

        return flag;
    }
}
