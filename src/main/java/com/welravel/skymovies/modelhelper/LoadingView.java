/*
 * Callbacks for a loading indicator and for stream start, stop and end.
 */
package com.welravel.skymovies.modelhelper;

public interface LoadingView {

    public void showLoading();

    public void dismissLoading();

    public void onStreamStart();

    public void onStreamStop();

    public void onStreamEnd();

}
