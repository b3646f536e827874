/*
 * Shows the airings of one event that arrives in the intent as Gson JSON. createIntent writes the
 * JSON under 'event'. onCreate reads it back and adds an AiringFragment for it only when the
 * container is empty. Up closes the screen.
 */
package com.welravel.skymovies.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import com.welravel.android.skyplus.shared.items.EventDetailItem;
import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyRemoteRecordActivity;
import com.welravel.skymovies.fragments.AiringFragment;
import com.google.gson.Gson;

import java.util.Locale;

public class GenericAiringsActivity extends SkyRemoteRecordActivity
{

    public static Intent createIntent(final Context context, final EventDetailItem eventDetail)
    {
        Intent intent = new Intent(context, GenericAiringsActivity.class);
        Gson gson = new Gson();
        // The event crosses the intent as a JSON string, so EventDetailItem must round-trip
        // through Gson. The key must match the one read in onCreate.
        intent.putExtra("event", gson.toJson(eventDetail));

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getTitleView().setText(getString(R.string.activity_airings_title).toUpperCase(Locale.ENGLISH));

        setContentView(R.layout.activity_generic_airings);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Gson gson = new Gson();

        EventDetailItem event = gson.fromJson(getIntent().getStringExtra("event"), EventDetailItem.class);

        FragmentManager manager = getSupportFragmentManager();
        AiringFragment fragment = (AiringFragment) manager.findFragmentById(R.id.fragment_container);
        // After a configuration change the fragment manager restores the earlier fragment. Adding
        // a fragment only when none is found avoids stacking a second one.
        if( fragment == null )
        {
            fragment = AiringFragment.newInstanceForEvent(event);
            manager.beginTransaction().replace(R.id.fragment_container, fragment, "AiringsFragment").commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch( item.getItemId() )
        {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
