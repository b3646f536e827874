package com.welravel.android.skyplus.shared.content;

import android.graphics.Bitmap;

import com.network.DataEventListener;

/**
 * The guide's image cache. Images are kept by group; a loaded image is announced as a DataEvent
 * whose context is its tag.
 */
public interface GuideDataSource {
    void addListener(DataEventListener listener);

    void preload(String group, java.util.List<String> urls);

    void load(DataEventListener listener, String url, String group, String tag);

    Bitmap getBitmap(String url, String group, String tag);
}
