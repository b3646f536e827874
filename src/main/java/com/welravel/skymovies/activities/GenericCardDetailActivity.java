/*
 * Shows the detail card of one event. createIntent packs the event as Gson JSON and the origin
 * ModuleType as its ordinal. onCreate decodes both and adds an EventCardDetailFragment only when
 * the container is empty, so a fragment restored after recreation is kept.
 */
package com.welravel.skymovies.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.welravel.android.skyplus.shared.items.EventDetailItem;
import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyStreamingActivity;
import com.welravel.skymovies.analytics.ModuleType;
import com.welravel.skymovies.fragments.EventCardDetailFragment;
import com.google.gson.Gson;

public class GenericCardDetailActivity extends SkyStreamingActivity
{

    public static Intent createIntent(final Context context, final EventDetailItem eventDetail, final ModuleType path)
    {
        Intent intent = new Intent(context, GenericCardDetailActivity.class);

        Gson gson = new Gson();

        intent.putExtra("EventDetailKey", gson.toJson(eventDetail));
        // Only the ordinal is stored, so reordering the ModuleType constants changes which origin
        // a pending intent decodes to.
        intent.putExtra("Path", path.ordinal());

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_card_detail);

        Gson gson = new Gson();
        EventDetailItem eventDetailKey = gson.fromJson(getIntent().getStringExtra("EventDetailKey"), EventDetailItem.class);
        // A missing 'Path' extra defaults to 0, the first constant. An ordinal past the end of
        // values() throws ArrayIndexOutOfBoundsException.
        ModuleType path = ModuleType.values()[getIntent().getIntExtra("Path", 0)];

        FragmentManager manager = getSupportFragmentManager();
        EventCardDetailFragment fragment = (EventCardDetailFragment) manager.findFragmentById(R.id.fragment_container);
        if( fragment == null )
        {
            fragment = EventCardDetailFragment.newInstance(eventDetailKey, path);
            manager.beginTransaction().replace(R.id.fragment_container, fragment, "GenericCardDetailFragment").commit();
        }
    }
}
