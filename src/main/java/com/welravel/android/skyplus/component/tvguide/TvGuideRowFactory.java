/*
 * Builds guide rows through the parent adapter and then attaches the guide view's callback to each
 * one.
 */
package com.welravel.android.skyplus.component.tvguide;

import android.content.Context;
import android.view.View;

/**
 * Each row it creates, grid and magazine, recycled ones included, is given the guide view's
 * callback.
 */
class TvGuideRowFactory extends ChannelListAdapter {
    /**
     * The guide view's callback is read at each row creation, so it must be set before rows are
     * created.
     */
    final TvGuideView guideView;

    TvGuideRowFactory(TvGuideView tvGuideView, Context context, ChannelGuidePresenter guideSettings, TvGuideController player, int mode) {
        super(context, guideSettings, player, mode);
        this.guideView = tvGuideView;
    }

    @Override
    protected ProgrammeGridView createLogoView(final int channelIndex, final View convertView, final int channelId) {
        final ProgrammeGridView view = super.createLogoView(channelIndex, convertView, channelId);
        // Setting the callback after the parent builds the view replaces whatever callback a
        // recycled view carried.
        view.setCallback(guideView.callback);
        return view;
    }

    @Override
    protected ProgrammeGridView createChannelView(final int position, final View convertView, final Integer channelId) {
        final ProgrammeGridView view = super.createChannelView(position, convertView, channelId);
        view.setCallback(guideView.callback);
        return view;
    }
}
