/*
 * Simulates the engine without media: the play position comes from SystemClock uptime, a base
 * position and a rate rather than from decoded frames, and open only downloads the source as text
 * (stopping once about 1 MiB is read) to take duration, live/VOD and video size from HLS tags.
 * Each accepted command checks the state, moves it through changeState and posts its completion
 * and state-change callbacks on the handler bound in init. A one-second tick reports the time and
 * ends VOD content, close bumps a generation counter so a late open result is dropped, and release
 * clears pending callbacks.
 */
package com.lanlaza.nexplayerengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.EnumMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the NexPlayer SDK's player engine (a commercial SDK with native code that no
 * registry serves). It decodes no video. It keeps the engine's state machine and clock: open reads
 * the source (an HLS playlist gives the duration, live/VOD and the video size), start/pause/resume/
 * seek/stop move the state and the play position, and every command completes asynchronously
 * through {@link IListener#onAsyncCmdComplete}. While playing, {@link IListener#onTime} reports the
 * position once a second and a VOD source ends with {@link IListener#onEndOfContent}. Callbacks run
 * in order on the looper of the thread that called {@link #init}.
 */
public class NexPlayer {

    public static final int NEXPLAYER_STATE_NONE = 0;
    public static final int NEXPLAYER_STATE_CLOSED = 1;
    public static final int NEXPLAYER_STATE_STOP = 2;
    public static final int NEXPLAYER_STATE_PLAY = 3;
    public static final int NEXPLAYER_STATE_PAUSE = 4;

    public static final int NEXPLAYER_ASYNC_CMD_OPEN_LOCAL = 1;
    public static final int NEXPLAYER_ASYNC_CMD_OPEN_STREAMING = 2;
    public static final int NEXPLAYER_ASYNC_CMD_START_LOCAL = 5;
    public static final int NEXPLAYER_ASYNC_CMD_START_STREAMING = 6;
    public static final int NEXPLAYER_ASYNC_CMD_STOP = 8;
    public static final int NEXPLAYER_ASYNC_CMD_PAUSE = 9;
    public static final int NEXPLAYER_ASYNC_CMD_RESUME = 10;
    public static final int NEXPLAYER_ASYNC_CMD_SEEK = 11;

    public static final int CONTENT_INFO_INDEX_MEDIA_DURATION = 1;
    public static final int CONTENT_INFO_INDEX_VIDEO_WIDTH = 2;
    public static final int CONTENT_INFO_INDEX_VIDEO_HEIGHT = 3;

    public static final int NEX_USE_RENDER_AUTO = 0;

    private static final long TICK_MS = 1000;
    private static final int MAX_SOURCE_BYTES = 1 << 20;

    public enum NexProperty {
        LOG_LEVEL, START_NEARESTBW, START_WITH_AV, DATA_INACTIVITY_TIMEOUT, SOURCE_OPEN_TIMEOUT
    }

    public enum NexErrorCategory {
        NO_ERROR, API, NETWORK, CONTENT_ERROR, GENERAL
    }

    public enum NexErrorCode {
        NONE(0x0, NexErrorCategory.NO_ERROR, "No error"),
        HAS_NO_EFFECT(0x1, NexErrorCategory.API, "The call has no effect in this state"),
        INVALID_PARAMETER(0x2, NexErrorCategory.API, "Invalid parameter"),
        INVALID_STATE(0x3, NexErrorCategory.API, "Not allowed in the current state"),
        NOT_SUPPORTED(0x4, NexErrorCategory.CONTENT_ERROR, "Not supported by this content"),
        SOURCE_OPEN_ERROR(0x10, NexErrorCategory.NETWORK, "The source could not be opened"),
        SOURCE_OPEN_TIMEOUT(0x11, NexErrorCategory.NETWORK, "Timed out opening the source"),
        NETWORK_ERROR(0x12, NexErrorCategory.NETWORK, "Network error"),
        CONTENT_ERROR(0x13, NexErrorCategory.CONTENT_ERROR, "The source holds no playable content"),
        UNKNOWN(0xFFFF, NexErrorCategory.GENERAL, "Unknown error");

        private final int code;
        private final NexErrorCategory category;
        private final String desc;

        NexErrorCode(int code, NexErrorCategory category, String desc) {
            this.code = code;
            this.category = category;
            this.desc = desc;
        }

        /**
         * An unknown value gives UNKNOWN.
         */
        public static NexErrorCode fromIntegerValue(int value) {
            for (NexErrorCode c : values()) {
                if (c.code == value) {
                    return c;
                }
            }
            return UNKNOWN;
        }

        public int getIntegerCode() {
            return code;
        }

        public NexErrorCategory getCategory() {
            return category;
        }

        public String getDesc() {
            return desc;
        }
    }

    public interface IListener {
        void onAsyncCmdComplete(NexPlayer mp, int command, int result, int param1, int param2);
        void onAudioRenderCreate(NexPlayer mp, int samplingRate, int channelNum);
        void onAudioRenderDelete(NexPlayer mp);
        void onAudioRenderPrepared(NexPlayer mp);
        void onBuffering(NexPlayer mp, int progressInPercent);
        void onBufferingBegin(NexPlayer mp);
        void onBufferingEnd(NexPlayer mp);
        void onDataInactivityTimeOut(NexPlayer mp);
        void onDownloaderAsyncCmdComplete(NexPlayer mp, int command, int result, int param);
        void onDownloaderError(NexPlayer mp, int error, int param);
        void onDownloaderEventBegin(NexPlayer mp, int param1, int param2);
        void onDownloaderEventComplete(NexPlayer mp, int param);
        void onDownloaderEventProgress(NexPlayer mp, int param1, int param2, long received, long total);
        void onDownloaderEventState(NexPlayer mp, int param1, int param2);
        void onEndOfContent(NexPlayer mp);
        void onError(NexPlayer mp, NexErrorCode errorCode);
        void onHTTPRequest(NexPlayer mp, String request);
        void onHTTPResponse(NexPlayer mp, String response);
        String onModifyHttpRequest(NexPlayer mp, int param, Object request);
        void onPauseSupervisionTimeOut(NexPlayer mp);
        void onPictureTimingInfo(NexPlayer mp, NexPictureTimingInfo[] info);
        void onProgramTime(NexPlayer mp, String tag, int offset);
        void onRTSPCommandTimeOut(NexPlayer mp);
        void onRecording(NexPlayer mp, int duration, int size);
        void onRecordingEnd(NexPlayer mp, int status);
        void onRecordingErr(NexPlayer mp, int status);
        void onSignalStatusChanged(NexPlayer mp, int oldStatus, int newStatus);
        void onStartAudioTask(NexPlayer mp);
        void onStartVideoTask(NexPlayer mp);
        void onStateChanged(NexPlayer mp, int oldState, int newState);
        void onStatusReport(NexPlayer mp, int status, int param);
        void onTextRenderInit(NexPlayer mp, int numTracks);
        void onTextRenderRender(NexPlayer mp, int trackIndex, NexClosedCaption caption);
        void onTime(NexPlayer mp, int millisec);
        void onTimedMetaRenderRender(NexPlayer mp, NexID3TagInformation info);
        void onTimeshift(NexPlayer mp, int currentTime, int totalTime);
        void onTimeshiftErr(NexPlayer mp, int error);
    }

    public interface IVideoRendererListener {
        void onVideoRenderCapture(NexPlayer mp, int width, int height, int pixelByte, Object bitmap);
        void onVideoRenderCreate(NexPlayer mp, int width, int height, Object bitmap);
        void onVideoRenderDelete(NexPlayer mp);
        void onVideoRenderPrepared(NexPlayer mp);
        void onVideoRenderRender(NexPlayer mp);
    }

    private final EnumMap<NexProperty, Integer> properties = new EnumMap<>(NexProperty.class);
    private NexALFactory factory;
    private IListener listener;
    private NexVideoRenderer renderer;
    private Handler eventHandler;
    private ExecutorService io;

    private boolean initialized;
    private int state = NEXPLAYER_STATE_NONE;
    /** Bumped by open/close so a source read that finishes after a close is dropped. */
    private int openGeneration;
    private boolean local;
    private NexContentInformation contentInfo = new NexContentInformation();
    private boolean live;
    /** Live: length of the playlist window in ms. */
    private int liveWindow;

    private int basePosition;
    private long baseTime;
    private float rate = 1.0f;
    private boolean ticking;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != NEXPLAYER_STATE_PLAY) {
                ticking = false;
                return;
            }
            int position = getCurrentPosition();
            if (listener != null) {
                listener.onTime(NexPlayer.this, position);
            }
            if (!live && contentInfo.mMediaDuration > 0 && rate > 0 && position >= contentInfo.mMediaDuration) {
                ticking = false;
                if (listener != null) {
                    listener.onEndOfContent(NexPlayer.this);
                }
                return;
            }
            eventHandler.postDelayed(this, TICK_MS);
        }
    };

    public NexPlayer() {
    }

    public void setNexALFactory(NexALFactory factory) {
        this.factory = factory;
    }

    /**
     * Needs an initialised NexALFactory. Moves the engine to CLOSED.
     */
    public boolean init(Context context, int logLevel) {
        if (context == null || factory == null || !factory.isInitialized()) {
            return false;
        }
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        eventHandler = new Handler(looper);
        io = Executors.newSingleThreadExecutor();
        properties.put(NexProperty.LOG_LEVEL, logLevel);
        initialized = true;
        changeState(NEXPLAYER_STATE_CLOSED);
        return true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int setProperty(NexProperty property, int value) {
        properties.put(property, value);
        return 0;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    void setRenderer(NexVideoRenderer renderer) {
        this.renderer = renderer;
    }

    public int getState() {
        return state;
    }

    /**
     * Reads the source on a worker thread; the result comes back as the open command's completion
     * (1 for a file, 2 for a stream) with 0 or an error code.
     */
    public int open(final String path, String smiPath, String externalPDPath, int type, int transportType, int bufferingTime) {
        if (!initialized || state != NEXPLAYER_STATE_CLOSED) {
            return NexErrorCode.INVALID_STATE.getIntegerCode();
        }
        if (path == null || path.length() == 0) {
            return NexErrorCode.INVALID_PARAMETER.getIntegerCode();
        }
        local = path.startsWith("file:") || path.startsWith("/");
        final int command = local ? NEXPLAYER_ASYNC_CMD_OPEN_LOCAL : NEXPLAYER_ASYNC_CMD_OPEN_STREAMING;
        final int generation = ++openGeneration;
        final int connectTimeout = property(NexProperty.SOURCE_OPEN_TIMEOUT, 10000);
        final int readTimeout = property(NexProperty.DATA_INACTIVITY_TIMEOUT, 20000);
        io.execute(new Runnable() {
            @Override
            public void run() {
                final Source source = new Source();
                final NexErrorCode result = source.read(local && path.startsWith("/") ? "file:" + path : path,
                        connectTimeout, readTimeout, 0);
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != openGeneration || state != NEXPLAYER_STATE_CLOSED) {
                            return;
                        }
                        if (result == NexErrorCode.NONE) {
                            applySource(source);
                            changeState(NEXPLAYER_STATE_STOP);
                        }
                        if (listener != null) {
                            listener.onAsyncCmdComplete(NexPlayer.this, command, result.getIntegerCode(), 0, 0);
                        }
                    }
                });
            }
        });
        return 0;
    }

    public int start(int msec) {
        if (state != NEXPLAYER_STATE_STOP) {
            return NexErrorCode.INVALID_STATE.getIntegerCode();
        }
        basePosition = clamp(msec);
        rate = 1.0f;
        changeState(NEXPLAYER_STATE_PLAY);
        if (renderer != null && contentInfo.mVideoWidth > 0 && contentInfo.mVideoHeight > 0) {
            renderer.onFrameSize(this, contentInfo.mVideoWidth, contentInfo.mVideoHeight);
        }
        complete(local ? NEXPLAYER_ASYNC_CMD_START_LOCAL : NEXPLAYER_ASYNC_CMD_START_STREAMING, 0);
        startTicks();
        return 0;
    }

    public int pause() {
        if (state != NEXPLAYER_STATE_PLAY) {
            return NexErrorCode.INVALID_STATE.getIntegerCode();
        }
        if (contentInfo.mIsPausable != 1) {
            return NexErrorCode.NOT_SUPPORTED.getIntegerCode();
        }
        changeState(NEXPLAYER_STATE_PAUSE);
        complete(NEXPLAYER_ASYNC_CMD_PAUSE, 0);
        return 0;
    }

    public int resume() {
        if (state != NEXPLAYER_STATE_PAUSE) {
            return NexErrorCode.INVALID_STATE.getIntegerCode();
        }
        changeState(NEXPLAYER_STATE_PLAY);
        complete(NEXPLAYER_ASYNC_CMD_RESUME, 0);
        startTicks();
        return 0;
    }

    public int seek(int msec) {
        if (state != NEXPLAYER_STATE_PLAY && state != NEXPLAYER_STATE_PAUSE) {
            return NexErrorCode.INVALID_STATE.getIntegerCode();
        }
        if (contentInfo.mIsSeekable != 1) {
            return NexErrorCode.NOT_SUPPORTED.getIntegerCode();
        }
        basePosition = clamp(msec);
        baseTime = SystemClock.uptimeMillis();
        complete(NEXPLAYER_ASYNC_CMD_SEEK, 0);
        return 0;
    }

    /**
     * Keeps the position, so a later start can go on from it.
     */
    public int stop() {
        if (state != NEXPLAYER_STATE_PLAY && state != NEXPLAYER_STATE_PAUSE) {
            return NexErrorCode.INVALID_STATE.getIntegerCode();
        }
        changeState(NEXPLAYER_STATE_STOP);
        complete(NEXPLAYER_ASYNC_CMD_STOP, 0);
        return 0;
    }

    /**
     * Drops the source (and any open still reading it); back to CLOSED.
     */
    public int close() {
        if (state == NEXPLAYER_STATE_NONE) {
            return NexErrorCode.INVALID_STATE.getIntegerCode();
        }
        openGeneration++;
        if (state == NEXPLAYER_STATE_PLAY || state == NEXPLAYER_STATE_PAUSE) {
            changeState(NEXPLAYER_STATE_STOP);
        }
        if (renderer != null) {
            renderer.onClosed(this);
        }
        contentInfo = new NexContentInformation();
        basePosition = 0;
        changeState(NEXPLAYER_STATE_CLOSED);
        return 0;
    }

    public void release() {
        if (state != NEXPLAYER_STATE_NONE && state != NEXPLAYER_STATE_CLOSED) {
            close();
        }
        if (eventHandler != null) {
            eventHandler.removeCallbacksAndMessages(null);
        }
        if (io != null) {
            io.shutdownNow();
        }
        initialized = false;
        ticking = false;
        state = NEXPLAYER_STATE_NONE;
    }

    /**
     * Trick play on seekable content: 2.0 runs the clock twice as fast, -2.0 runs it backwards.
     */
    public int fastPlaySetPlaybackRate(float newRate) {
        if (state != NEXPLAYER_STATE_PLAY) {
            return NexErrorCode.INVALID_STATE.getIntegerCode();
        }
        if (contentInfo.mIsSeekable != 1 || newRate == 0) {
            return NexErrorCode.NOT_SUPPORTED.getIntegerCode();
        }
        basePosition = getCurrentPosition();
        baseTime = SystemClock.uptimeMillis();
        rate = newRate;
        return 0;
    }

    public NexContentInformation getContentInfo() {
        return contentInfo;
    }

    public int getContentInfoInt(int index) {
        switch (index) {
            case CONTENT_INFO_INDEX_MEDIA_DURATION:
                return contentInfo.mMediaDuration;
            case CONTENT_INFO_INDEX_VIDEO_WIDTH:
                return contentInfo.mVideoWidth;
            case CONTENT_INFO_INDEX_VIDEO_HEIGHT:
                return contentInfo.mVideoHeight;
            default:
                return 0;
        }
    }

    public int getCurrentPosition() {
        if (state != NEXPLAYER_STATE_PLAY) {
            return basePosition;
        }
        long elapsed = SystemClock.uptimeMillis() - baseTime;
        return clamp((int) (basePosition + elapsed * rate));
    }

    /**
     * The end of the media the source lists, in ms: the whole VOD, or the live edge.
     */
    public int getBufferInfo(int streamType, int infoType) {
        return live ? getCurrentPosition() : contentInfo.mMediaDuration;
    }

    /**
     * {start, end} in ms. Live: the playlist window ending at the live edge.
     */
    public long[] getSeekableRangeInfo() {
        if (state < NEXPLAYER_STATE_STOP) {
            return null;
        }
        if (live) {
            long end = getCurrentPosition();
            return new long[]{Math.max(0, end - liveWindow), end};
        }
        return new long[]{0, contentInfo.mMediaDuration};
    }

    public int GetRenderMode() {
        return NEX_USE_RENDER_AUTO;
    }

    private int property(NexProperty p, int def) {
        Integer v = properties.get(p);
        return v != null ? v : def;
    }

    private int clamp(int position) {
        if (position < 0) {
            return 0;
        }
        if (!live && contentInfo.mMediaDuration > 0 && position > contentInfo.mMediaDuration) {
            return contentInfo.mMediaDuration;
        }
        return position;
    }

    private void changeState(int newState) {
        final int old = state;
        if (old == NEXPLAYER_STATE_PLAY) {
            basePosition = getCurrentPosition();
        }
        state = newState;
        baseTime = SystemClock.uptimeMillis();
        if (old != newState && listener != null) {
            final IListener l = listener;
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onStateChanged(NexPlayer.this, old, newState);
                }
            });
        }
    }

    private void complete(final int command, final int result) {
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAsyncCmdComplete(NexPlayer.this, command, result, 0, 0);
                }
            }
        });
    }

    private void startTicks() {
        if (!ticking) {
            ticking = true;
            eventHandler.postDelayed(tick, TICK_MS);
        }
    }

    private void applySource(Source source) {
        NexContentInformation info = new NexContentInformation();
        live = source.playlist && !source.endList;
        info.mMediaDuration = live ? 0 : source.durationMs;
        info.mIsSeekable = (!live && source.durationMs > 0) ? 1 : 0;
        info.mIsPausable = 1;
        info.mVideoWidth = source.width;
        info.mVideoHeight = source.height;
        liveWindow = live ? source.durationMs : 0;
        contentInfo = info;
        basePosition = 0;
    }

    /**
     * What open learns from the source. An HLS playlist ("#EXTM3U") gives the sum of its #EXTINF
     * durations and #EXT-X-ENDLIST (VOD); a master playlist is followed to its first variant, whose
     * RESOLUTION gives the video size. Anything else opens as a file of unknown duration.
     */
    static final class Source {
        boolean playlist;
        boolean endList;
        int durationMs;
        int width;
        int height;

        NexErrorCode read(String path, int connectTimeout, int readTimeout, int depth) {
            String text;
            try {
                text = fetch(path, connectTimeout, readTimeout);
            } catch (SocketTimeoutException e) {
                return NexErrorCode.SOURCE_OPEN_TIMEOUT;
            } catch (SourceException e) {
                return NexErrorCode.SOURCE_OPEN_ERROR;
            } catch (IOException e) {
                return NexErrorCode.NETWORK_ERROR;
            }
            if (!text.startsWith("#EXTM3U")) {
                return text.length() > 0 ? NexErrorCode.NONE : NexErrorCode.CONTENT_ERROR;
            }
            playlist = true;
            String variant = null;
            boolean variantNext = false;
            double seconds = 0;
            for (String raw : text.split("\r?\n")) {
                String line = raw.trim();
                if (line.startsWith("#EXTINF:")) {
                    String value = line.substring(8);
                    int comma = value.indexOf(',');
                    try {
                        seconds += Double.parseDouble(comma >= 0 ? value.substring(0, comma) : value);
                    } catch (NumberFormatException e) {
                        return NexErrorCode.CONTENT_ERROR;
                    }
                } else if (line.startsWith("#EXT-X-ENDLIST")) {
                    endList = true;
                } else if (line.startsWith("#EXT-X-STREAM-INF:")) {
                    variantNext = variant == null;
                    if (variantNext) {
                        readResolution(line);
                    }
                } else if (variantNext && line.length() > 0 && !line.startsWith("#")) {
                    variant = line;
                    variantNext = false;
                }
            }
            if (variant != null) {
                if (depth > 0) {
                    return NexErrorCode.CONTENT_ERROR;
                }
                String variantUrl;
                try {
                    variantUrl = new URL(new URL(path), variant).toString();
                } catch (IOException e) {
                    return NexErrorCode.CONTENT_ERROR;
                }
                return read(variantUrl, connectTimeout, readTimeout, depth + 1);
            }
            durationMs = (int) Math.round(seconds * 1000);
            return durationMs > 0 || !endList ? NexErrorCode.NONE : NexErrorCode.CONTENT_ERROR;
        }

        private void readResolution(String line) {
            int at = line.indexOf("RESOLUTION=");
            if (at < 0) {
                return;
            }
            String value = line.substring(at + 11).split(",")[0];
            String[] wh = value.split("x");
            if (wh.length == 2) {
                try {
                    width = Integer.parseInt(wh[0].trim());
                    height = Integer.parseInt(wh[1].trim());
                } catch (NumberFormatException e) {
                    width = 0;
                    height = 0;
                }
            }
        }

        private static String fetch(String path, int connectTimeout, int readTimeout) throws IOException {
            URLConnection connection = new URL(path).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            try {
                if (connection instanceof HttpURLConnection
                        && ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new SourceException();
                }
                InputStream in = connection.getInputStream();
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0 && out.size() < MAX_SOURCE_BYTES) {
                        out.write(buf, 0, n);
                    }
                    return out.toString("UTF-8");
                } finally {
                    in.close();
                }
            } finally {
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
            }
        }
    }

    static final class SourceException extends IOException {
    }
}
