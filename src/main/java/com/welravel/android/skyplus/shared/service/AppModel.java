package com.welravel.android.skyplus.shared.service;

import android.content.Context;

import com.network.Request;
import com.network.RequestQueue;
import com.welravel.android.skyplus.shared.cache.EntryCache;

import java.util.Calendar;
import java.util.Date;

/**
 * The guide's model: its dates, the selected day and genre, its request queue and stored values.
 * Dates are local: a day starts at local midnight.
 */
public abstract class AppModel {
    public static final int DAY_COUNT = 7;

    public final Context context;
    private final RequestQueue requestQueue;
    private final EntryCache entryCache;
    private Date selectedDate;
    private int currentGenre;

    protected AppModel(Context context, RequestQueue requestQueue, EntryCache entryCache) {
        this.context = context;
        this.requestQueue = requestQueue;
        this.entryCache = entryCache;
    }

    public abstract int getInt(String key, int defaultValue);

    public abstract void putInt(String key, int value);

    /**
     * Local midnight of the day that holds the given time.
     */
    public static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * The midnights of today and the following days, DAY_COUNT of them.
     */
    public Date[] getDates() {
        Date[] dates = new Date[DAY_COUNT];
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startOfDay(getCurrentDate()));
        for (int i = 0; i < DAY_COUNT; i++) {
            dates[i] = calendar.getTime();
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    public Date getCurrentDate() {
        return new Date();
    }

    /**
     * The selected day's midnight; today's until a day is selected.
     */
    public Date getSelectedDate() {
        return selectedDate != null ? selectedDate : startOfDay(getCurrentDate());
    }

    /**
     * Selects the day that holds the given time; null selects today.
     */
    public void setSelectedDate(Date date) {
        selectedDate = date == null ? null : startOfDay(date);
    }

    public int getCurrentGenre() {
        return currentGenre;
    }

    public void setCurrentGenre(int genreId) {
        currentGenre = genreId;
        putInt("currentgenre", genreId);
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public EntryCache getEntryCache() {
        return entryCache;
    }

    public void addRequest(Object owner, Request request) {
        requestQueue.add(request, owner);
    }
}
