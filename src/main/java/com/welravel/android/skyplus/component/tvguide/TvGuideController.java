/*
 * A guide component whose day filter reads and writes go straight to the presenter's current day
 * index; it keeps no day state of its own.
 */
package com.welravel.android.skyplus.component.tvguide;

import com.welravel.android.skyplus.component.base.ComponentBase;
import com.welravel.android.skyplus.shared.data.DataSource;

public class TvGuideController extends ComponentBase<Void> {

    private final ChannelGuidePresenter presenter;

    public TvGuideController(DataSource model,
                             ChannelGuidePresenter presenter) {
        super(model);
        this.presenter = presenter;
    }

    public int getDayFilter() {
        return presenter.getCurrentDayIndex();
    }

    /**
     * The fragment sets 0 here when it is destroyed.
     */
    public void setDayFilter(int dayIndex) {
        presenter.selectDay(dayIndex);
    }
}
