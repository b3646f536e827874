/*
 * Wraps the NexPlayer engine in a FrameLayout that implements the app's VideoPlayer interface.
 * Construction preloads native libraries, inflates a NexVideoRenderer, initialises the engine and
 * registers this view as listener for both the engine and the renderer. Control calls such as
 * playUri, startPlayback, seekPlaybackTo and pausePlayback branch on the engine state and on
 * isLive. The engine answers through onAsyncCmdComplete, onTime, onError and similar callbacks,
 * which store time values in shared fields and post small Runnables to a Handler so the
 * VideoPlayerListener is called on the handler's thread. The listener must be set before an open
 * completes, or playback is neither started nor reported.
 */
package com.welravel.skymovies.media.player.nexplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welravel.skymovies.R;
import com.welravel.skymovies.media.player.VideoPlayer;
import com.welravel.skymovies.media.player.VideoPlayerListener;
import com.lanlaza.nexplayerengine.NexALFactory;
import com.lanlaza.nexplayerengine.NexClosedCaption;
import com.lanlaza.nexplayerengine.NexID3TagInformation;
import com.lanlaza.nexplayerengine.NexPictureTimingInfo;
import com.lanlaza.nexplayerengine.NexPlayer;
import com.lanlaza.nexplayerengine.NexPlayer.IVideoRendererListener;
import com.lanlaza.nexplayerengine.NexPlayer.NexErrorCode;
import com.lanlaza.nexplayerengine.NexPlayer.NexProperty;
import com.lanlaza.nexplayerengine.NexVideoRenderer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class NexVideoPlayer extends FrameLayout implements VideoPlayer, NexPlayer.IListener, IVideoRendererListener,
        NexVideoRenderer.IListener {
    public static final String TAG = NexVideoPlayer.class.getSimpleName();
    private NexVideoRenderer videoRenderer;
    /**
     * Package-private so the posted Runnables can reach the engine; it stays null when
     * construction had no context.
     */
    NexPlayer nexPlayer;
    private NexALFactory nexALFactory;
    private Handler handler;
    private Context context;
    /**
     * The posted Runnables read this field when they run, not when they are posted, so replacing
     * the listener also redirects Runnables already queued.
     */
    VideoPlayerListener videoPlayerListener;
    // Set through setLive; selects the live (seekable range) timing path.
    private boolean isLive = false;
    /**
     * bufferedSeconds and currentTime are written by the update methods on the callback path and
     * read later by the time Runnables; currentTime is the value onTime logs as milliseconds.
     */
    int bufferedSeconds;
    int currentTime;
    /**
     * Start offset for the next open; onAsyncCmdComplete consumes it once and resets it to 0.
     */
    private int bookmarkPosition = 0;

    public NexVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public NexVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NexVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The buffer position is divided by 1000 with integer truncation, so 4500 becomes 4, before
     * TimeUpdateRunnable reads it.
     */
    private void updatePlayingTime(int currentPosition, int bufferingPosition) {
        Log.d(TAG, "updatePlayingTime is called");
        this.currentTime = currentPosition;
        this.bufferedSeconds = bufferingPosition / 1000;
        this.handler.post(new TimeUpdateRunnable(this));
    }

    /**
     * The seekable window length becomes bufferedSeconds: start 60000 and end 180000 give 120.
     * Without a listener the fields are still updated but nothing is posted.
     */
    private void updatePlayingTimeInLive(int currentPosition, int startTime, int endTime) {
        Log.d(TAG, "updatePlayingTimeinLive is called");
        this.currentTime = currentPosition;
        this.bufferedSeconds = (endTime - startTime) / 1000;
        if (this.videoPlayerListener != null) {
            this.handler.post(new LiveTimeUpdateRunnable(this, startTime, endTime));
        }
    }

    /**
     * With a null context nothing else is set up, leaving handler, renderer and engine null;
     * otherwise libraries are preloaded before the renderer and engine are built.
     */
    private void init(Context context) {
        this.context = context;
        if (this.context != null) {
            // Handler() binds to the looper of the constructing thread, so every posted Runnable,
            // and every listener call made through one, runs on that thread.
            this.handler = new Handler();
            preLoadNexLibraries();
            setupVideoRenderer();
        }
    }

    @SuppressLint({"NewApi"})
    private boolean getRealScreenDimensions(Point p) {
        Log.d(TAG, "getRealScreenDimensions is called");
        // The string "window" is the value of Context.WINDOW_SERVICE.
        Display display = ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay();
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                display.getRealSize(p);
                return true;
            }
            // Before API 17 the raw size is only reachable through hidden methods.
            Method mGetRawH = Display.class.getMethod("getRawHeight");
            Method mGetRawW = Display.class.getMethod("getRawWidth");
            // Any failure invoking the hidden getters, or a missing getter, is printed and
            // reported as false instead of thrown.
            try {
                p.x = ((Integer) mGetRawW.invoke(display)).intValue();
                p.y = ((Integer) mGetRawH.invoke(display)).intValue();
                return true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
                return false;
            } catch (InvocationTargetException e3) {
                e3.printStackTrace();
                return false;
            }
        } catch (NoSuchMethodException e4) {
            e4.printStackTrace();
            return false;
        }
    }

    private void preLoadNexLibraries() {
        Log.d(TAG, "preLoadNexLibraries is called");
        if (this.context != null) {
            // The data directory is passed with a trailing slash appended.
            NexLibraryLoader.preload(this.context.getApplicationInfo().dataDir + "/", this.context, 3);
        }
    }

    /**
     * Builds the chain in order: renderer from the inflated layout, ALFactory initialised with the
     * device model and the renderer's colour depth, then the engine given that factory. If either
     * init returns false the failure is logged and the layout is never added, so no video view
     * appears.
     */
    private void setupVideoRenderer() {
        Log.d(TAG, "setupVideoRenderer is called");
        if (this.context != null) {
            LinearLayout rendererLayout = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.nexplayer, null);
            this.videoRenderer = (NexVideoRenderer) rendererLayout.findViewById(R.id.surface);
            this.videoRenderer.setSurfaceSecure(true);
            if (this.videoRenderer != null) {
                this.videoRenderer.setScreenPixelFormat(4);
                this.nexPlayer = new NexPlayer();
                this.nexALFactory = new NexALFactory();
                if (this.nexALFactory.init(this.context, Build.MODEL, "Auto", 0, this.videoRenderer.getColorDepth())) {
                    this.nexPlayer.setNexALFactory(this.nexALFactory);
                    // A new random code is generated for every instance.
                    this.nexALFactory.setAppUniqueCode(UUID.randomUUID().toString());
                    if (this.nexPlayer.init(this.context, 48)) {
                        // Engine properties are applied only after the engine's init has
                        // succeeded.
                        this.nexPlayer.setProperty(NexProperty.LOG_LEVEL, 1);
                        this.nexPlayer.setProperty(NexProperty.START_NEARESTBW, 125000);
                        this.nexPlayer.setProperty(NexProperty.START_WITH_AV, 1);
                        this.nexPlayer.setProperty(NexProperty.DATA_INACTIVITY_TIMEOUT, 20000);
                        this.nexPlayer.setProperty(NexProperty.SOURCE_OPEN_TIMEOUT, 10000);
                        // From here this view receives engine callbacks; the renderer gets the
                        // same object as both of its listeners before it is bound to the engine.
                        this.nexPlayer.setListener(this);
                        Log.w(TAG, "SetListner Done. ");
                        this.videoRenderer.setShouldFilterBitmap(false);
                        this.videoRenderer.setListener(this);
                        this.videoRenderer.setPostNexPlayerVideoRendererListener(this);
                        this.videoRenderer.init(this.nexPlayer);
                        this.videoRenderer.setVisibility(View.VISIBLE);
                        // Only the fully initialised layout becomes a child of this view.
                        addView(rendererLayout);
                        return;
                    }
                    Log.d(TAG, "NexPlayerSDK Initiaize Fail.");
                    return;
                }
                Log.d(TAG, "NexPlayerSDK Initiaize Fail.");
            }
        }
    }

    /**
     * Fits the video inside the screen keeping its aspect ratio and centres it: for a 1920x1080
     * screen and a 640x480 video the scale is min(3.0, 2.25) = 2.25, giving 1440x1080 at offset
     * (240, 0).
     */
    private void scaleVideoSizeToFitScreen() {
        Log.d(TAG, "scaleVideoSizeToFitScreen is called");
        int screenWidth = 0;
        int screenHeight = 0;
        Point displayPoint = new Point();
        if (getRealScreenDimensions(displayPoint)) {
            screenWidth = displayPoint.x;
            screenHeight = displayPoint.y;
        } else {
            // Fallback when the real display size could not be read.
            screenWidth = this.videoRenderer.getWidth();
            screenHeight = this.videoRenderer.getHeight();
        }
        Point videoSize = new Point();
        this.videoRenderer.getVideoSize(videoSize);
        float scale = Math.min(((float) screenWidth) / ((float) videoSize.x), ((float) screenHeight) / ((float) videoSize.y));
        int width = (int) (((float) videoSize.x) * scale);
        int height = (int) (((float) videoSize.y) * scale);
        this.videoRenderer.setOutputPos(((screenWidth - width) / 2), ((screenHeight - height) / 2), width, height);
    }

    @Override
    public void releasePlayer() {
        Log.d(TAG, "releaseMediaPlayer() is called");
        if (this.nexPlayer != null && this.nexPlayer.isInitialized()) {
            Log.d(TAG, "onStop start " + this.nexPlayer.getState());
            if (this.nexPlayer.getState() == 3 || this.nexPlayer.getState() == 4) {
                this.nexPlayer.stop();
            }
        }
    }

    @Override
    public void seekPlaybackTo(int newPosition) {
        Log.d(TAG, String.format("seekPlaybackTo(%s)", Integer.valueOf(newPosition)));
        if (this.nexPlayer != null && this.nexPlayer.isInitialized() && !this.isLive) {
            if (this.nexPlayer.getContentInfo().mIsSeekable == 1) {
                this.nexPlayer.seek(newPosition);
                this.nexPlayer.resume();
                return;
            }
            this.nexPlayer.start(newPosition);
        }
    }

    @Override
    public void playUri(String stringUri) {
        Log.d(TAG, "playUri is called");
        if (this.nexPlayer != null && this.nexPlayer.isInitialized() && stringUri != null) {
            if (this.nexPlayer.getState() == 2) {
                this.nexPlayer.close();
            }
            this.nexPlayer.open(stringUri, null, null, 1, 0, 0);
        }
    }

    @Override
    public void destroy() {
        Log.d(TAG, "destroy() is called");
        try {
            if (this.nexPlayer != null) {
                if (this.nexPlayer.getState() > 1) {
                    this.nexPlayer.close();
                }
                this.nexPlayer.release();
            }
            if (this.nexALFactory != null) {
                this.nexALFactory.release();
            }
        } catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage(), e);
        }
    }

    @Override
    public void startPlayback() {
        Log.d(TAG, "startPlayback() is called");
        if (this.nexPlayer != null && this.nexPlayer.isInitialized()) {
            if (this.nexPlayer.getState() == 2) {
                this.nexPlayer.start(getCurrentPosition());
            } else if (this.nexPlayer.getState() == 4) {
                if (!this.isLive) {
                    this.nexPlayer.resume();
                } else {
                    // getCurrentPosition returns 0 while isLive is set, so a paused live stream is
                    // restarted from 0 rather than resumed.
                    int pos = getCurrentPosition();
                    if (pos < 0) {
                        pos = 0;
                    }
                    this.nexPlayer.start(pos);
                }
            } else if (this.nexPlayer.getState() == 0) {
                this.nexPlayer.start(0);
            }
        }
    }

    @Override
    public void stopPlayback() {
        Log.d(TAG, "stopPlayback() is called");
        if (this.nexPlayer != null) {
            this.nexPlayer.stop();
        }
    }

    @Override
    public void pausePlayback() {
        Log.d(TAG, "pausePlayback() is called");
        if (this.nexPlayer != null && this.nexPlayer.isInitialized()) {
            if (this.nexPlayer.getContentInfo().mIsPausable == 1) {
                int nexState = this.nexPlayer.getState();
                if (nexState == 3 || nexState == 4) {
                    if (!this.isLive) {
                        this.nexPlayer.pause();
                        return;
                    } else {
                        this.nexPlayer.stop();
                        return;
                    }
                }
                return;
            }
            this.nexPlayer.stop();
        }
    }

    @Override
    public void fastForward() {
        Log.d(TAG, "fastForward() is called");
        if (this.nexPlayer != null && !this.isLive && this.nexPlayer.getContentInfo().mIsSeekable == 1) {
            this.nexPlayer.fastPlaySetPlaybackRate(2.0f);
        }
    }

    @Override
    public void rewind() {
        Log.d(TAG, "rewind() is called");
        if (this.nexPlayer != null && !this.isLive && this.nexPlayer.getContentInfo().mIsSeekable == 1) {
            this.nexPlayer.fastPlaySetPlaybackRate(-2.0f);
        }
    }

    @Override
    public int getContentDuration() {
        Log.d(TAG, "getContentDuration() is called");
        return (this.nexPlayer == null || this.isLive) ? 0 : this.nexPlayer.getContentInfoInt(1);
    }

    @Override
    public int getCurrentPosition() {
        Log.d(TAG, "getCurrentPosition() is called");
        return (this.nexPlayer == null || this.isLive) ? 0 : this.nexPlayer.getCurrentPosition();
    }

    @Override
    public View getVideoPlayerView() {
        return this.videoRenderer;
    }

    @Override
    public boolean isPlaying() {
        Log.d(TAG, "isPlaying() is called");
        if (this.nexPlayer == null || this.nexPlayer.getState() != 3) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isPaused() {
        Log.d(TAG, "isPaused() is called");
        if (this.nexPlayer == null || this.nexPlayer.getState() != 4) {
            return false;
        }
        return true;
    }

    @Override
    public void saveBookmarkPosition() {
        if (this.nexPlayer != null && this.nexPlayer.isInitialized()) {
            this.bookmarkPosition = this.nexPlayer.getCurrentPosition();
        }
    }

    @Override
    public void resetBookmarkPosition() {
        this.bookmarkPosition = 0;
    }

    @Override
    public void setBookmarkPosition(int bookmark) {
        this.bookmarkPosition = bookmark;
    }

    @Override
    public void onAsyncCmdComplete(NexPlayer nexplayer, int cmd, int result, int param1, int param2) {
        Log.d(TAG, "onAsyncCmdComplete playerID: " + nexplayer + ", called " + cmd + " " + result);
        switch (cmd) {
            case 1:
            case 2:
                Log.d(TAG, "onAsyncCmdComplete called mp: " + nexplayer + " cmd: " + cmd + " result: " + result);
                if (result != 0) {
                    onError(nexplayer, NexErrorCode.fromIntegerValue(result));
                    return;
                } else if (this.videoPlayerListener != null) {
                    int time = this.nexPlayer.getContentInfoInt(1);
                    Log.d(TAG, "Content Info duration is" + time);
                    // Start comes before the reset, so the bookmark is used exactly once; it has
                    // to be set again for any later open.
                    this.nexPlayer.start(this.bookmarkPosition);
                    resetBookmarkPosition();
                    this.handler.post(new OpenCompleteRunnable(this));
                    return;
                } else {
                    return;
                }
            case 5:
            case 6:
                if (result != 0) {
                    Log.d(TAG, "onAsyncCmdComplete Start Fail : " + result);
                    onError(nexplayer, NexErrorCode.fromIntegerValue(result));
                    return;
                } else if (this.videoPlayerListener != null) {
                    this.handler.post(new StartCompleteRunnable(this));
                    return;
                } else {
                    return;
                }
            case 8:
                Log.d(TAG, "[MAIN] onAsyncCmdComplete STOP. mp:" + nexplayer);
                // The log labels command 8 as STOP; closing is posted so it runs on the handler's
                // thread.
                this.handler.post(new CloseRunnable(this));
                return;
            default:
                Log.d(TAG, "[MAIN] onAsyncCmdComplete:" + result);
                return;
        }
    }

    @Override
    public void onAudioRenderCreate(NexPlayer nexplayer, int param1, int param2) {
        Log.d(TAG, "onAudioRenderCreate called (SamplingRate:" + param1 + " ChannelNum : " + param2);
    }

    @Override
    public void onAudioRenderDelete(NexPlayer nexplayer) {
        Log.d(TAG, "mAudioTrack.release() Done");
    }

    @Override
    public void onAudioRenderPrepared(NexPlayer nexplayer) {
        Log.d(TAG, "onAudioRenderPrepared called");
    }

    @Override
    public void onBuffering(NexPlayer nexplayer, int percent) {
        Log.d(TAG, "onBuffering " + percent + " %");
    }

    @Override
    public void onBufferingBegin(NexPlayer nexplayer) {
        Log.d(TAG, "onBufferingBegin");
        if (this.videoPlayerListener != null) {
            this.videoPlayerListener.onBufferingStarted();
        }
    }

    @Override
    public void onBufferingEnd(NexPlayer nexplayer) {
        Log.d(TAG, "onBufferingEnd");
        if (this.videoPlayerListener != null) {
            this.videoPlayerListener.onBufferingEnded();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The renderer is null when construction had no context.
        if (this.videoRenderer != null) {
            this.videoRenderer.onConfigChanged(newConfig);
        }
    }

    @Override
    public void onDataInactivityTimeOut(NexPlayer nexplayer) {
        Log.d(TAG, "onDataInactivityTimeOut");
        if (nexplayer.getState() == 3) {
            nexplayer.stop();
        }
    }

    @Override
    public void onDisplayedRectChanged() {
        Log.d(TAG, "onDisplayedRectChanged");
    }

    /**
     * The downloader, HTTP, picture-timing, text and timed-metadata callbacks are left empty;
     * nothing in this class reacts to them.
     */
    @Override
    public void onDownloaderAsyncCmdComplete(NexPlayer nexplayer, int i, int i2, int i3) {
    }

    @Override
    public void onDownloaderError(NexPlayer nexplayer, int i, int i2) {
    }

    @Override
    public void onDownloaderEventBegin(NexPlayer nexplayer, int i, int i2) {
    }

    @Override
    public void onDownloaderEventComplete(NexPlayer nexplayer, int i) {
    }

    @Override
    public void onDownloaderEventProgress(NexPlayer nexplayer, int i, int i2, long j, long j2) {
    }

    @Override
    public void onDownloaderEventState(NexPlayer nexplayer, int i, int i2) {
    }

    @Override
    public void onEndOfContent(NexPlayer nexplayer) {
        Log.d(TAG, "onEndOfContent called");
        nexplayer.stop();
        if (this.videoPlayerListener != null) {
            this.handler.post(new EndOfContentRunnable(this));
        }
    }

    @Override
    public void onError(NexPlayer nexplayer, NexErrorCode aError) {
        if (aError == null) {
            Log.d(TAG, "onError: Unknown");
        } else {
            Log.d(TAG, "onError: 0x" + Integer.toHexString(aError.getIntegerCode()) + " (" + aError.getCategory() + "/" + aError.name() + ")");
        }
        int errorCode = aError != null ? aError.getIntegerCode() : -1;
        this.handler.post(new ErrorRunnable(this, errorCode));
    }

    @Override
    public void onFirstVideoRenderCreate() {
        Log.d(TAG, "onFirstVideoRenderCreate called");
        scaleVideoSizeToFitScreen();
    }

    @Override
    public void onHTTPRequest(NexPlayer nexplayer, String str) {
    }

    @Override
    public void onHTTPResponse(NexPlayer nexplayer, String str) {
    }

    @Override
    public String onModifyHttpRequest(NexPlayer nexplayer, int i, Object obj) {
        return null;
    }

    @Override
    public void onPauseSupervisionTimeOut(NexPlayer nexplayer) {
        Log.d(TAG, "onPauseSupervisionTimeOut");
        if (nexplayer.getState() == 3) {
            nexplayer.stop();
        }
    }

    @Override
    public void onPictureTimingInfo(NexPlayer nexplayer, NexPictureTimingInfo[] nexPictureTimingInfoArr) {
    }

    @Override
    public void onProgramTime(NexPlayer nexplayer, String strTag, int offset) {
        Log.d(TAG, "onProgramTime called strTag = " + strTag + " offset = " + offset);
    }

    @Override
    public void onRTSPCommandTimeOut(NexPlayer nexplayer) {
        Log.d(TAG, "onRTSPCommandTimeOut");
        if (nexplayer.getState() == 3) {
            nexplayer.stop();
        }
    }

    @Override
    public void onRecording(NexPlayer nexplayer, int duration, int size) {
        Log.d(TAG, "onRecording called Duratoin: " + duration + ", Size: " + size);
    }

    @Override
    public void onRecordingEnd(NexPlayer nexplayer, int status) {
        Log.d(TAG, "onRecordingEnd called " + status);
    }

    @Override
    public void onRecordingErr(NexPlayer nexplayer, int status) {
        Log.d(TAG, "onRecordingErr called " + status);
    }

    @Override
    public void onSignalStatusChanged(NexPlayer nexplayer, int nOld, int nCur) {
        Log.d(TAG, "onSignalStatusChanged called before: " + nOld + ", after : " + nCur);
        if (nCur == 1) {
            if (this.videoPlayerListener != null) {
                this.videoPlayerListener.onSignalWeak();
            }
        } else if (nCur == 2 && this.videoPlayerListener != null) {
            this.videoPlayerListener.onSignalOut();
        }
    }

    @Override
    public void onSizeChanged() {
        Log.d(TAG, "onSizeChanged");
    }

    @Override
    public void onStartAudioTask(NexPlayer nexplayer) {
        Log.d(TAG, "onStartAudioTask called");
    }

    @Override
    public void onStartVideoTask(NexPlayer nexplayer) {
        Log.d(TAG, "onStartVideoTask called");
    }

    @Override
    public void onStateChanged(NexPlayer nexplayer, int aOldState, int aNewState) {
        Log.d(TAG, "onStateChanged called (" + aOldState + "->" + aNewState + ")");
    }

    @Override
    public void onStatusReport(NexPlayer nexplayer, int status, int times) {
        Log.d(TAG, "onStatusReport called");
        switch (status) {
            case 9:
                this.nexPlayer.getContentInfo();
                return;
            default:
                return;
        }
    }

    @Override
    public void onTextRenderInit(NexPlayer nexplayer, int i) {
    }

    @Override
    public void onTextRenderRender(NexPlayer nexplayer, int i, NexClosedCaption nexClosedCaption) {
    }

    @Override
    public void onTime(NexPlayer nexplayer, int curTime) {
        Log.d(TAG, "onTime called (" + curTime + " msec)");
        int bufferingPosition = nexplayer.getBufferInfo(1, 3);
        if (this.isLive) {
            long[] times = this.nexPlayer.getSeekableRangeInfo();
            if (times != null) {
                updatePlayingTimeInLive(curTime, (int) times[0], (int) times[1]);
                return;
            }
            return;
        }
        updatePlayingTime(curTime, bufferingPosition);
    }

    @Override
    public void onTimedMetaRenderRender(NexPlayer nexplayer, NexID3TagInformation nexID3TagInformation) {
    }

    @Override
    public void onTimeshift(NexPlayer nexplayer, int curTime, int totalTime) {
        Log.d(TAG, "onTimeshift called curTime: " + curTime + ", TotalTime: " + totalTime);
    }

    @Override
    public void onTimeshiftErr(NexPlayer nexplayer, int error) {
        Log.d(TAG, "onTimeshiftErr called " + error);
    }

    @Override
    public void onVideoRenderCapture(NexPlayer nexplayer, int param1, int param2, int param3, Object objectImage) {
        Log.d(TAG, "onVideoRenderCapture called ( Width:" + param1 + " Height : " + param2 + " pixelbyte : " + param3 + ")");
    }

    @Override
    public void onVideoRenderCreate(NexPlayer nexplayer, int param1, int param2, Object param3) {
        Log.d(TAG, "onVideoRenderCreate called ( Width:" + param1 + " Height : " + param2 + ")");
    }

    @Override
    public void onVideoRenderDelete(NexPlayer nexplayer) {
        Log.d(TAG, "onVideoRenderDelete called");
    }

    @Override
    public void onVideoRenderPrepared(NexPlayer nexplayer) {
        Log.d(TAG, "onVideoRenderPrepared called render mode " + nexplayer.GetRenderMode());
    }

    @Override
    public void onVideoRenderRender(NexPlayer nexplayer) {
        Log.d(TAG, "onVideoRenderRender called");
    }

    @Override
    public void onVideoSizeChanged() {
        Point videoSize = new Point();
        this.videoRenderer.getVideoSize(videoSize);
        int videoWidth = videoSize.x;
        int videoHeight = videoSize.y;
        Log.d(TAG, "onVideoSizeChanged (" + videoWidth + "," + videoHeight + ")");
    }

    @Override
    public void setVideoPlayerListener(VideoPlayerListener videoPlayerListener) {
        this.videoPlayerListener = videoPlayerListener;
    }

    @Override
    public void setLive(boolean live) {
        this.isLive = live;
    }
}
