package com.welravel.android.skyplus.util.guide;

import android.content.Context;

import com.welravel.android.skyplus.shared.content.GuideDataSource;
import com.welravel.android.skyplus.shared.content.UrlBuilder;

/**
 * The guide session of the process: the image cache and URL builder of the guide services in use,
 * and the session that started last, when the channel list arrived.
 */
public class GuideSession {
    public static GuideDataSource imageLoader;
    public static UrlBuilder imageUrls;
    private static GuideSession current;

    private final Context context;
    private long startTime;

    public GuideSession(Context context) {
        this.context = context;
    }

    /**
     * Makes this the current session, from now.
     */
    public void start() {
        startTime = System.currentTimeMillis();
        current = this;
    }
}
