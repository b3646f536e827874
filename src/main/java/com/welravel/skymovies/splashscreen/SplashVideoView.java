/*
 * Plays a cached splash video through its own MediaPlayer, drawn on this view's surface. init must
 * be called after the setters. When the surface is created, the player gets the display, opens the
 * cached file and prepares synchronously, and onPrepared records the video size and starts
 * playback. Failures and errors report onVideoComplete to the listener, and the end of playback
 * reports onVideoReady. releaseMediaPlayer stops and frees the player, after which the other
 * callbacks no longer touch it.
 */
package com.welravel.skymovies.splashscreen;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.VideoView;

import com.welravel.skymovies.AppLog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;

/**
 * A video view stretched to occupy a fixed area and to preserve aspect ratio.
 */
public class SplashVideoView extends VideoView implements MediaPlayer.OnCompletionListener,
                                                          MediaPlayer.OnErrorListener,
                                                          MediaPlayer.OnInfoListener,
                                                          MediaPlayer.OnPreparedListener,
                                                          MediaPlayer.OnVideoSizeChangedListener,
                                                          SurfaceHolder.Callback
{
    private static final String TAG = SplashVideoView.class.getSimpleName ();

    private SplashAssetManager splashAssetManager;

    private SplashConfig splash;
    private SplashScreenConfig splashConfig;
    private SplashScreenLayer splashLayer;

    /**
     * Video size reported by the player; it is 0 until preparation, and onMeasure falls back to
     * VideoView sizing while either side is 0.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * A positive scaleFactor takes priority over scaleToAspectRatio in onMeasure.
     */
    private double scaleFactor;
    private boolean scaleToAspectRatio;

    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private SplashVideoListener listener;

    public SplashVideoView(Context context) {
        super(context);
    }

    public SplashVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Opens the cached file for the layer URL, hands its descriptor to the player and prepares
     * synchronously. The stream is closed once setDataSource and prepare have run. Any failure,
     * such as a missing file, reports onVideoComplete, which SplashVideoCallback handles by hiding
     * this view and finishing the splash.
     */
    protected void prepareVideo() {
        FileInputStream inputStream = null;
        try {
            File file = splashAssetManager.getCachedFile ( splash, splashConfig, splashLayer.getUrl () );

            inputStream = new FileInputStream ( file );
            FileDescriptor fileDescriptor = inputStream.getFD ();
            mediaPlayer.setDataSource ( fileDescriptor );
            mediaPlayer.prepare ();
        }
        catch ( Exception e ) {
            listener.onVideoComplete ( this );
            e.printStackTrace();
        }
        finally {
            if ( inputStream != null ) {
                try {
                    inputStream.close ();
                }
                catch ( Exception ignored ) {
                }
            }
        }
    }

    /**
     * Stores the size and requests layout so that onMeasure recomputes with it.
     */
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout ();
    }

    /**
     * Must run before the surface exists, since surfaceCreated does nothing while mediaPlayer is
     * null. It registers this view for every player and surface event and keeps the screen on
     * during playback.
     */
    public void init(final SplashVideoListener listener) {
        this.listener = listener;
        surfaceHolder = getHolder ();
        surfaceHolder.addCallback ( this );
        surfaceHolder.setType ( SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS );
        mediaPlayer = new MediaPlayer ();
        mediaPlayer.setOnPreparedListener ( this );
        mediaPlayer.setOnVideoSizeChangedListener ( this );
        mediaPlayer.setOnInfoListener ( this );
        mediaPlayer.setOnErrorListener ( this );
        mediaPlayer.setOnCompletionListener ( this );
        mediaPlayer.setScreenOnWhilePlaying ( true );
    }

    /**
     * Stops the player only if it is playing, then releases it and sets it to null so that pause
     * and surfaceCreated skip it afterwards. A second call only logs.
     */
    public void releaseMediaPlayer() {
        AppLog.trackEvent ( TAG,"releaseMediaPlayer()" );
        if ( mediaPlayer != null ) {
            if ( mediaPlayer.isPlaying () ) {
                mediaPlayer.stop ();
            }
            AppLog.trackEvent ( TAG, "releaseMediaPlayer(): before mMediaPlayer.release()" );
            mediaPlayer.release ();
            AppLog.trackEvent ( TAG, "releaseMediaPlayer(): after mMediaPlayer.release()" );
            mediaPlayer = null;
        }
    }

    /**
     * The end of playback is reported as onVideoReady, not onVideoComplete, so with
     * SplashVideoCallback the view is not set GONE.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        AppLog.trackEvent ( TAG, "onCompletion" );
        listener.onVideoReady ( this );
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
     * The listener still learns of it through onVideoComplete.
     */
    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        AppLog.logWarning ( TAG, "onError: " + what + ",  " + extra );
        listener.onVideoComplete ( this );
        return true;
    }

    /**
     * Only logs; returning false leaves info events unhandled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        AppLog.trackEvent ( TAG, "onInfo: " + what + ",  " + extra );
        return false;
    }

    /**
     * Once the video size is known there are three modes. A positive scaleFactor scales the video
     * size directly, so 640x480 at 1.5 gives 960x720. Otherwise scaleToAspectRatio grows the video
     * to cover the given area while keeping its shape, overflowing on one side. For a 1080x1920
     * area and a 1920x1080 video, newWidth = 1920*1920/1080 = 3413, which is at least 1080, so the
     * view measures 3413x1920. Otherwise VideoView measures itself. Integer division truncates
     * each computed side.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if ( videoWidth > 0 && videoHeight > 0 ) {
            if ( scaleFactor > 0 ) {
                setMeasuredDimension ( (int) ( videoWidth * scaleFactor ), (int) ( videoHeight * scaleFactor ) );
            }
            else if ( scaleToAspectRatio ) {
                int width = MeasureSpec.getSize ( widthMeasureSpec );
                int height = MeasureSpec.getSize ( heightMeasureSpec );
                if ( width > height ) {
                    int newHeight = videoHeight * width / videoWidth;
                    // At full width the height would fall short of the area, so the width grows
                    // instead to match the full height.
                    if (newHeight < height) {
                        width = videoWidth * height / videoHeight;
                    }
                    else {
                        height = newHeight;
                    }
                    setMeasuredDimension ( width, height );
                }
                else {
                    int newWidth = videoWidth * height / videoHeight;
                    if (newWidth < width) {
                        height = videoHeight * width / videoWidth;
                    }
                    else {
                        width = newWidth;
                    }
                    setMeasuredDimension ( width, height );
                }
            }
            else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Records the video size first so that layout uses it, then starts playback unless it is
     * already playing.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        AppLog.trackEvent ( TAG, "onPrepared" );
        setVideoSize ( mediaPlayer.getVideoWidth (), mediaPlayer.getVideoHeight () );
        if ( mediaPlayer != null && !mediaPlayer.isPlaying () ) {
            mediaPlayer.start();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        AppLog.trackEvent ( TAG, "onVideoSizeChanged: width=" + width + ", height=" + height );
        setVideoSize ( width, height );
    }

    /**
     * Pauses only the player owned here; an exception reports onVideoComplete instead of being
     * thrown.
     */
    @Override
    public void pause() {
        if ( mediaPlayer != null && mediaPlayer.isPlaying () ) {
            try {
                mediaPlayer.pause ();
            }
            catch (Exception e) {
                listener.onVideoComplete ( this );
                e.printStackTrace();
            }
        }
    }

    /**
     * Read only in onMeasure; a change after layout takes effect only on the next requestLayout.
     */
    public void setScaleFactor(double scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public void setScaleToAspectRatio(boolean scaleToAspectRatio) {
        this.scaleToAspectRatio = scaleToAspectRatio;
    }

    /**
     * This setter and the other asset setters supply the data prepareVideo uses to find the cached
     * file, and all must be set before the surface is created.
     */
    public void setSplash(final SplashConfig splash) {
        this.splash = splash;
    }

    public void setSplashAssetManager(final SplashAssetManager splashAssetManager) {
        this.splashAssetManager = splashAssetManager;
    }

    public void setSplashConfig(final SplashScreenConfig splashConfig) {
        this.splashConfig = splashConfig;
    }

    public void setSplashLayer(final SplashScreenLayer splashLayer) {
        this.splashLayer = splashLayer;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        AppLog.trackEvent ( TAG, "surfaceChanged: width=" + width + ", height=" + height );
    }

    /**
     * Playback begins here: the player is bound to the new surface and the video is prepared. Any
     * exception reports onVideoComplete.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        AppLog.trackEvent ( TAG, "surfaceCreated" );
        if ( mediaPlayer != null ) {
            try {
                mediaPlayer.setDisplay ( holder );
                prepareVideo ();
            }
            catch ( Exception e ) {
                listener.onVideoComplete ( this );
                e.printStackTrace();
            }
        }
    }

    /**
     * Only logs; the player is not released here but by releaseMediaPlayer.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        AppLog.trackEvent ( TAG, "surfaceDestroyed" );
    }
}
