/*
 * Serves now, next and later items for each channel from an in-memory expiring cache and batches
 * network requests for channels that are not yet cached. prefetchChannels marks missing channels
 * as pending and enqueues one request for them. The response handler calls putChannel, which
 * stores a finished entry and notifies subscribers so their views rebind. Channel ids, names,
 * numbers, logos and the scroll position are delegated to the guide presenter. Subscribing
 * registers this object with the guide for update, state and event callbacks, and unsubscribing
 * removes them, so the two calls go in pairs.
 */
package com.welravel.android.skyplus.component.tvguide.nownext;

import android.graphics.Bitmap;

import com.welravel.android.skyplus.component.tvguide.ChannelGuidePresenter;
import com.welravel.android.skyplus.shared.data.NetworkServices;
import com.welravel.android.skyplus.shared.data.ObservableData;
import com.welravel.android.skyplus.shared.data.cache.CacheEntry;
import com.welravel.android.skyplus.shared.data.cache.CacheState;
import com.welravel.android.skyplus.shared.data.cache.ExpiringCache;
import com.welravel.android.skyplus.shared.handler.NowNextListener;
import com.welravel.android.skyplus.shared.handler.NowNextResponseHandler;
import com.welravel.android.skyplus.shared.items.ItemsForChannel;
import com.welravel.android.skyplus.shared.network.JsonErrorListener;
import com.welravel.android.skyplus.shared.network.RequestDispatcher;
import com.welravel.android.skyplus.shared.url.NowNextUrlBuilder;
import com.welravel.android.skyplus.view.GuideDataSource;
import com.network.DataEvent;
import com.network.DataEventListener;

import java.util.ArrayList;
import java.util.List;

public class NowNextDataProvider extends ObservableData<Void> implements DataEventListener, NowNextListener {

    private final NowNextUrlBuilder channelIdMapper;
    private final RequestDispatcher requestQueue;

    private ExpiringCache<Integer, CacheEntry<ItemsForChannel>> channelCache;
    protected ChannelGuidePresenter guide;
    private final NowNextResponseHandler subscription;
    private final String tag = "SKY: " + getClass().getSimpleName();
    private final boolean cacheEnabled = false;
    /**
     * Lifetime given to finished entries: 2 × 60 × 1000 = 120000 ms.
     */
    private final long entryTtlMs = 2 * 60 * 1000;
    private final int maxCacheSize = 100;
    /**
     * Lifetime given to pending placeholders: 60000 ms, half that of finished entries.
     */
    private final long refreshIntervalMs = 60 * 1000;
    private boolean dirty = true;

    public NowNextDataProvider(NetworkServices factory, NowNextUrlBuilder channelIdMapper, ChannelGuidePresenter guide) {

        this.channelIdMapper = channelIdMapper;
        this.requestQueue = factory.getRequestDispatcher();

        // The timeouts of 10000 and 20000 ms are set on the dispatcher before any request is
        // enqueued.
        requestQueue.setTimeouts(10000, 20000);

        // Keys are channel ids, and the cache is given 100 as its size.
        this.channelCache = new ExpiringCache<Integer, CacheEntry<ItemsForChannel>>(
                maxCacheSize);

        this.guide = guide;

        // The handler is given this object as its listener, and putChannel stores the results it
        // delivers.
        this.subscription = new NowNextResponseHandler(this.guide, this);
    }

    /**
     * Any entry counts as cached, including a pending one, so a channel whose request is still
     * running is not requested a second time.
     */
    private boolean isNotCached(Integer channelId) {
        return this.channelCache.get(channelId) == null;
    }

    public Bitmap getLogo(Integer channelNumber) {
        Bitmap bitmap = this.guide.getChannelLogo(channelNumber.intValue());
        return bitmap;
    }

    /**
     * Checks the arguments and reads the cache, and never fetches. offset and channelId must be
     * non-negative and limit must be within -1 to 20; otherwise it throws
     * IllegalArgumentException. offset and limit play no other part.
     */
    public ItemsForChannel getChannelItem(int channelId, int offset, int limit) {
        if (limit < -1 || limit > 20) {
            throw new IllegalArgumentException("_numberOfChannelsHint must be between 0 and 20");
        } else if (offset < 0) {
            throw new IllegalArgumentException("can't have a negative _channelIndex");
        } else if (channelId < 0) {
            throw new IllegalArgumentException("can't have a negative _channelID");
        }

        ItemsForChannel channelItem = null;

        final CacheEntry<ItemsForChannel> cached = this.channelCache.get(channelId);

        // Pending entries hold a null value, so only entries in the DONE state are returned.
        if (cached != null && cached.getState() == CacheState.DONE) {

            channelItem = cached.getValue();
        }
        return channelItem;
    }

    public Integer getChannelId(int channelIndex) {
        return this.guide.getChannelAt(channelIndex).id;
    }

    /**
     * Replaces the cache instead of emptying it, which drops pending markers too, so the next
     * prefetch requests every channel again.
     */
    public void clearCache() {
        this.channelCache = new ExpiringCache<Integer, CacheEntry<ItemsForChannel>>(maxCacheSize);
    }

    /**
     * Collects the ids at positions _channelIndex through _channelIndex + hint − 1 that have no
     * cache entry and fetches them in one request. A negative start is clamped to 0, and positions
     * past the guide's count are skipped. Example: start 5, hint 4 and 7 channels checks positions
     * 5 and 6 only.
     */
    public void prefetchChannels(int _channelIndex, int _numberOfChannelsHint) {

        final List<Integer> fetchTheseChannels = new ArrayList<Integer>();

        if (_channelIndex < 0) {
            _channelIndex = 0;
        }

        final int totalChannels = this.guide.getChannelCount();
        Integer channelId = 0;

        for (int i = 0; i < _numberOfChannelsHint; i++) {

            if (_channelIndex + i < totalChannels) {
                channelId = this.guide.getChannelAt(_channelIndex + i).id;

                if (this.isNotCached(channelId)) {
                    fetchTheseChannels.add(channelId);
                }
            }
        }

        if (fetchTheseChannels.size() > 0) {
            // pending entries keep the channels from being requested again while the request runs
            for (final int id : fetchTheseChannels) {
                this.channelCache.put(id, new CacheEntry<ItemsForChannel>(null, CacheState.PENDING), this.refreshIntervalMs);
            }

            // The same id list builds the URL and is also handed to the dispatcher with the
            // request.
            this.requestQueue.enqueue(this.subscription, this.channelIdMapper.buildUrl(fetchTheseChannels), fetchTheseChannels);
        }
    }

    @Override
    public void onDataEvent(DataEvent event) {
        // Any guide data event is passed on to subscribers as an invalidation, and the cache is
        // kept.
        notifyInvalidated();
    }

    @Override
    public void onError(JsonErrorListener jsonErrorListener, int errorCode, String errorMsg) {

        if (this.dirty) {
            this.dirty = false;
        }

        clearCache();
    }

    @Override
    public synchronized void subscribe(GuideDataSource<Void> sub) {
        super.subscribe(sub);
        this.guide.addUpdateListener(this);
        this.guide.addStateListener(this);
        this.guide.addEventListener(this);
    }

    @Override
    public void putChannel(Integer channelNumber, ItemsForChannel channelItem) {
        this.channelCache.put(channelNumber, new CacheEntry<ItemsForChannel>(channelItem, CacheState.DONE), this.entryTtlMs);
        this.dirty = true;
        notifySubscribers((Void) null);
    }
    public int getChannelCount() {
        return this.guide.getChannelCount();
    }
    public int getChannelNumber(Integer channelId) {
        return this.guide.getChannelNumber(channelId);
    }

    public void setCurrentPosition(int currentPosition) {
        this.guide.setScrollPosition(currentPosition);
    }

    /**
     * Passes both arguments unchanged to the guide's logo preloading.
     */
    public void updateRange(int firstIndex, int lastIndex) {
        this.guide.preloadLogos(firstIndex, lastIndex);
    }

    @Override
    public synchronized void unsubscribe(GuideDataSource<Void> sub) {
        super.unsubscribe(sub);
        this.guide.removeUpdateListener(this);
        this.guide.removeStateListener(this);
        this.guide.removeEventListener(this);
    }

    public int getCurrentPosition() {
        return this.guide.getScrollPosition();
    }

    public String getChannelName(Integer channelNumber) {
        return this.guide.getChannelName(channelNumber);
    }
    /**
     * Takes a channel id, not a list position, and hands it to the guide.
     */
    public void scrollToChannel(int channelId) {
        this.guide.setChannelId(channelId);
    }

}
