/*
 * Handles a tap in the genre list: it closes the genre dialog, turns the tapped list position into
 * a genre id, stores that id in the data model and refreshes the adapter's selection.
 */
package com.welravel.android.skyplus.component.tvguide;

import android.view.View;
import android.widget.AdapterView;

import com.welravel.android.skyplus.GenreFilter;

class ChannelItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Not assigned in this class, so it must be set before the first click or onItemClick fails on
     * null.
     */
    TvGuideView guideView;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        guideView.dialog.dismiss();
        final int genreId = GenreFilter.getGenreId(position);
        guideView.dataModel.setGenre(genreId);
        guideView.adapter.refreshSelection();
    }
}
