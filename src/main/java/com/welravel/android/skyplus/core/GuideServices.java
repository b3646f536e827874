/*
 * Builds one set of guide services from a Context and a Volley RequestQueue and hands them out
 * through getters. The constructor wires them in a fixed order: local storage and an entry cache
 * feed the DataSource, on which every later object depends; the repository, image cache, listing
 * and channel guide presenter build on it, and the sync manager gets the listing and presenter as
 * observers. It also sets process-wide state in Bootstrap and GuideSession. Readiness is delegated
 * to the sync manager.
 */
package com.welravel.android.skyplus.core;

import android.content.Context;

import com.base.DataObserver;
import com.base.DisplayScale;
import com.android.volley.RequestQueue;
import com.welravel.android.core.Bootstrap;
import com.welravel.android.skyplus.AppConfig;
import com.welravel.android.skyplus.component.tvguide.ChannelGuidePresenter;
import com.welravel.android.skyplus.component.tvguide.TvGuideController;
import com.welravel.android.skyplus.component.tvguide.nownext.NowNextDataProvider;
import com.welravel.android.skyplus.shared.cache.EntryCache;
import com.welravel.android.skyplus.shared.data.DataSource;
import com.welravel.android.skyplus.shared.data.Listing;
import com.welravel.android.skyplus.shared.data.LocalStorage;
import com.welravel.android.skyplus.shared.repository.GuideCache;
import com.welravel.android.skyplus.shared.repository.Repository;
import com.welravel.android.skyplus.shared.repository.SyncManager;
import com.welravel.android.skyplus.util.guide.GuideSession;

public class GuideServices {
    private final DataSource dataSource;
    private final Repository repository;
    private final SyncManager syncManager;
    private final GuideCache guideCache;
    private final NowNextDataProvider nowNext;
    private final ChannelGuidePresenter tvGuide;
    private final TvGuideController player;
    private final Listing listing;
    /**
     * Created during field initialization, before the constructor body runs, so it already exists
     * when passed into the DataSource.
     */
    private final EntryCache entryCache = new EntryCache();

    public GuideServices(final Context context, final RequestQueue requestQueue, final boolean ServiceConfig) {
        final LocalStorage localStorage = new LocalStorage(context);
        // The DisplayScale is built from the display metrics read at construction time.
        dataSource = new DataSource(context, localStorage, entryCache,
                requestQueue, new DisplayScale(context.getResources().getDisplayMetrics()));
        repository = new Repository(dataSource);
        guideCache = new GuideCache(context, dataSource);
        listing = new Listing(repository, dataSource, AppConfig.listingMode, requestQueue);
        tvGuide = new ChannelGuidePresenter(repository, guideCache, dataSource);
        // Only listing and tvGuide are registered with the sync manager; both must already be
        // built, so this array comes after them.
        DataObserver[] observers = new DataObserver[] { listing, tvGuide };
        syncManager = new SyncManager(dataSource, observers);
        // Bootstrap.initialize and the GuideSession fields are static, so creating a second
        // GuideServices replaces the image loader and URL source seen by every user of
        // GuideSession.
        Bootstrap.initialize(context);
        GuideSession.imageLoader = guideCache;
        GuideSession.imageUrls = repository;
        // nowNext and player receive the same presenter instance that the sync manager notifies.
        nowNext = new NowNextDataProvider(dataSource, repository, tvGuide);
        player = new TvGuideController(dataSource, tvGuide);
    }

    public SyncManager getSyncManager() {
        return syncManager;
    }

    public ChannelGuidePresenter getTvGuide() {
        return tvGuide;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public Repository getRepository() {
        return repository;
    }

    public NowNextDataProvider getNowNext() {
        return nowNext;
    }

    /**
     * True once the sync manager reports ready; the getters return their objects whether or not it
     * is ready.
     */
    public boolean isReady() {
        return getSyncManager().isReady();
    }

    public TvGuideController getPlayer() {
        return player;
    }
}
