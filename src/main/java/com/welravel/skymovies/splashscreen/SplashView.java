/*
 * The splash view that SplashScreenProvider returns: a finish listener, show and hide, and its
 * progress bar and message text.
 */
package com.welravel.skymovies.splashscreen;

import android.widget.ProgressBar;
import android.widget.TextView;

public interface SplashView {
    void setFinishedListener(SplashFinishedListener splashFinishedListener);

    void show();
    void hide();

    ProgressBar getProgressBar();
    TextView getProgressMessage();
}
