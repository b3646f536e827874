/*
 * Joins the guide's model state with its stored settings, screen size and network access. AppModel
 * supplies dates and selection, LocalStorage holds key/value settings, and DisplayScale gives the
 * screen size. One Volley queue is shared by the model's RequestQueue wrapper, the
 * RequestDispatcher and image requests. Setting calls pass straight through to LocalStorage. Time
 * values are derived from AppModel's current date and its startOfDay.
 */
package com.welravel.android.skyplus.shared.data;

import android.content.Context;
import android.text.format.DateFormat;

import com.base.DisplayScale;
import com.network.RequestQueue;
import com.welravel.android.skyplus.SkyPlusSettings;
import com.welravel.android.skyplus.shared.cache.EntryCache;
import com.welravel.android.skyplus.shared.display.ProportionDimensionService;
import com.welravel.android.skyplus.shared.network.RequestDispatcher;
import com.welravel.android.skyplus.shared.service.AppModel;

import java.util.Date;

/**
 * The one model object of the guide: dates and selection (AppModel), stored settings, screen
 * size and the network.
 */
public class DataSource extends AppModel implements NetworkServices, ProportionDimensionService {
    public Object cachedData;
    public String channelId;
    public String eventId;

    private final LocalStorage localStorage;
    private final DisplayScale displayScale;
    private final RequestDispatcher requestDispatcher;
    private final com.android.volley.RequestQueue volleyQueue;

    public DataSource(Context context, LocalStorage localStorage, EntryCache entryCache,
                      com.android.volley.RequestQueue volleyQueue, DisplayScale displayScale) {
        // The same Volley queue is wrapped for AppModel here and also handed to the dispatcher
        // below, so all of these requests go through one queue.
        super(context, new RequestQueue(volleyQueue), entryCache);
        this.localStorage = localStorage;
        this.displayScale = displayScale;
        this.requestDispatcher = new RequestDispatcher(volleyQueue);
        this.volleyQueue = volleyQueue;
    }

    /**
     * The Volley queue under the guide's requests, for its image requests.
     */
    public com.android.volley.RequestQueue getVolleyQueue() {
        return volleyQueue;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return localStorage.getInt(key, defaultValue);
    }

    @Override
    public void putInt(String key, int value) {
        localStorage.putInt(key, value);
    }

    public void putBoolean(String key, boolean value) {
        localStorage.putBoolean(key, value);
    }

    public String getString(String key, String defaultValue) {
        return localStorage.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        localStorage.putString(key, value);
    }

    /**
     * Seconds since today's local midnight.
     */
    public double getCurrentTimeSeconds() {
        // For example, at 14:30:15 local time the difference is 52215000 ms, which gives 52215.0
        // seconds. getCurrentDate is read once here and once inside getGuideDate.
        return (getCurrentDate().getTime() - getGuideDate().getTime()) / 1000.0;
    }

    /**
     * Today's local midnight: the first day of the guide.
     */
    public Date getGuideDate() {
        return startOfDay(getCurrentDate());
    }

    /**
     * 24 when the device shows 24-hour time, else 12.
     */
    public int getTimeFormat() {
        // Reads the device's current setting on each call, so a change the user makes shows up on
        // the next call.
        return DateFormat.is24HourFormat(context) ? 24 : 12;
    }

    @Override
    public int getScreenWidth() {
        return displayScale.getWidth();
    }

    @Override
    public int getScreenHeight() {
        return displayScale.getHeight();
    }

    @Override
    public boolean isTabletLandscape() {
        // Landscape means the width is strictly greater than the height, so a square screen counts
        // as not landscape. When isTablet is false this is always false.
        return SkyPlusSettings.isTablet && displayScale.getWidth() > displayScale.getHeight();
    }

    @Override
    public RequestDispatcher getRequestDispatcher() {
        return requestDispatcher;
    }
}
