/*
 * Keeps guide bitmaps in an in-memory LRU keyed by group and URL, and fetches missing ones through
 * the DataSource's Volley queue. preload and load both go through fetch, which skips held images
 * and merges repeat asks for an image in flight into one pending listener set. On arrival the
 * bitmap is stored, and announce tells the registered listeners, then each pending asker not
 * already registered, with the tag as event data. A failed fetch only clears its pending entry, so
 * the next ask retries.
 */
package com.welravel.android.skyplus.shared.repository;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.network.DataEvent;
import com.network.DataEventListener;
import com.network.EventDispatcher;
import com.welravel.android.skyplus.shared.content.GuideDataSource;
import com.welravel.android.skyplus.shared.data.DataSource;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The guide's image cache: bitmaps fetched with Volley and kept in memory by group and URL. Each
 * arrival is announced to the cache's listeners and to whoever asked for that image.
 */
public class GuideCache implements GuideDataSource {
    private final DataSource dataSource;
    private final LruCache<String, Bitmap> bitmaps;
    private final HashMap<String, LinkedHashSet<DataEventListener>> pending =
            new HashMap<String, LinkedHashSet<DataEventListener>>();
    private final EventDispatcher listeners = new EventDispatcher();

    public GuideCache(Context context, DataSource dataSource) {
        this.dataSource = dataSource;
        // Capacity is in kilobytes: one eighth of the heap limit, e.g. a 256 MB max gives 262144 /
        // 8 = 32768 KB. sizeOf reports each bitmap in KB too, at least 1, so the units match.
        int maxKb = (int) Math.min(Runtime.getRuntime().maxMemory() / 1024 / 8, Integer.MAX_VALUE);
        bitmaps = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    private static String key(String group, String url) {
        // The same URL under two groups gives two separate entries and two fetches.
        return group + '|' + url;
    }

    @Override
    public void addListener(DataEventListener listener) {
        listeners.addListener(listener);
    }

    @Override
    public void preload(String group, List<String> urls) {
        for (String url : urls) {
            // Preloads are tagged with their group and have no asker of their own, so only
            // registered listeners hear of them.
            fetch(null, url, group, group);
        }
    }

    @Override
    public void load(DataEventListener listener, String url, String group, String tag) {
        fetch(listener, url, group, tag);
    }

    @Override
    public Bitmap getBitmap(String url, String group, String tag) {
        return url == null ? null : bitmaps.get(key(group, url));
    }

    /**
     * Nothing is fetched for an image already held; a second ask while one is in flight only adds
     * its listener to it.
     */
    private void fetch(DataEventListener listener, String url, String group, final String tag) {
        if (url == null) {
            return;
        }
        final String key = key(group, url);
        if (bitmaps.get(key) != null) {
            return;
        }
        LinkedHashSet<DataEventListener> waiting = pending.get(key);
        if (waiting != null) {
            if (listener != null) {
                waiting.add(listener);
            }
            return;
        }
        waiting = new LinkedHashSet<DataEventListener>();
        if (listener != null) {
            waiting.add(listener);
        }
        pending.put(key, waiting);
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                bitmaps.put(key, bitmap);
                announce(key, new DataEvent((Object) tag));
            }
        }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No listener hears of a failure; the waiting askers are dropped, and a later
                // fetch starts anew.
                pending.remove(key);
            }
        });
        dataSource.getVolleyQueue().add(request);
    }

    private void announce(String key, DataEvent event) {
        LinkedHashSet<DataEventListener> waiting = pending.remove(key);
        listeners.dispatch(event);
        if (waiting != null) {
            for (DataEventListener listener : waiting) {
                // Skips askers that are also registered cache listeners, so none gets the same
                // event twice.
                if (!listeners.contains(listener)) {
                    listener.onDataEvent(event);
                }
            }
        }
    }
}
