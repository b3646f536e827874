/*
 * Called once the guide has started, so its grid can be added.
 */
package com.welravel.android.app;

public interface GuideLoadCallback {
    void addGridToLayout();
}
