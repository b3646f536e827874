package com.welravel.android.skyplus.shared.data;

import com.android.volley.RequestQueue;
import com.base.DataObserver;
import com.welravel.android.skyplus.shared.repository.Repository;

/**
 * The listing observer the sync manager starts beside the guide presenter. Its listing mode
 * (AppConfig.listingMode) selects no listing source in this build, so it loads nothing.
 */
public class Listing implements DataObserver {
    private final Repository repository;
    private final DataSource dataSource;
    private final int mode;
    private final RequestQueue requestQueue;

    public Listing(Repository repository, DataSource dataSource, int mode, RequestQueue requestQueue) {
        this.repository = repository;
        this.dataSource = dataSource;
        this.mode = mode;
        this.requestQueue = requestQueue;
    }

    @Override
    public void load() {
    }

    @Override
    public void reset() {
    }
}
