/*
 * Fixed splash view that inflates a static layout and exposes its progress throbber and message
 * text, which are looked up once in the constructor. It has nothing to load or play, so show and
 * hide do nothing and the finished listener is called as soon as it is set.
 */
package com.welravel.skymovies.splashscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welravel.skymovies.R;

public class DefaultSplashView extends RelativeLayout implements SplashView {

    private ProgressBar progressBar;

    private TextView progressMessage;


    public DefaultSplashView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        initViews ();
    }

    private void initViews() {
        LayoutInflater.from ( getContext () ).inflate ( R.layout.view_splash_default, this );
        progressBar = (ProgressBar) findViewById ( R.id.loading_progress_throbber );
        progressMessage = (TextView) findViewById ( R.id.loading_message_text_view );
    }

    @Override
    public void show() {

    }

    @Override
    public void setFinishedListener(final SplashFinishedListener listener) {
        // Calls back synchronously, so the caller sees the splash finish before
        // setFinishedListener returns.
        listener.onSplashFinished ();
    }

    @Override
    public void hide() {

    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public TextView getProgressMessage() {
        return progressMessage;
    }

}
