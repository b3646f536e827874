package com.lanlaza.nexplayerengine;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the NexPlayer SDK's video renderer view (the SDK is not served by any registry). It
 * decodes and shows no frames: it keeps the video size the player reports, the output rectangle
 * the app asks for (drawn as a black box), and tells its listeners when the first frame size is
 * known and when the size changes.
 */
public class NexVideoRenderer extends View {

    public interface IListener {
        void onDisplayedRectChanged();
        void onFirstVideoRenderCreate();
        void onSizeChanged();
        void onVideoSizeChanged();
    }

    private IListener listener;
    private NexPlayer.IVideoRendererListener postListener;
    private NexPlayer player;
    private boolean surfaceSecure;
    private int pixelFormat = 4;
    private boolean filterBitmap = true;
    private final Point videoSize = new Point();
    private final Rect outputRect = new Rect();
    private boolean firstFrameReported;
    private final Paint paint = new Paint();

    public NexVideoRenderer(Context context) {
        this(context, null);
    }

    public NexVideoRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
    }

    public void setSurfaceSecure(boolean secure) {
        this.surfaceSecure = secure;
    }

    /**
     * 4 = RGBX_8888 (32 bit), anything else is treated as RGB_565 (16 bit).
     */
    public void setScreenPixelFormat(int format) {
        this.pixelFormat = format;
    }

    /**
     * Bytes per pixel of the screen format.
     */
    public int getColorDepth() {
        return pixelFormat == 4 ? 4 : 2;
    }

    public void setShouldFilterBitmap(boolean filter) {
        this.filterBitmap = filter;
        paint.setFilterBitmap(filter);
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void setPostNexPlayerVideoRendererListener(NexPlayer.IVideoRendererListener listener) {
        this.postListener = listener;
    }

    public void init(NexPlayer player) {
        this.player = player;
        player.setRenderer(this);
    }

    public void getVideoSize(Point out) {
        out.set(videoSize.x, videoSize.y);
    }

    public void setOutputPos(int left, int top, int width, int height) {
        outputRect.set(left, top, left + width, top + height);
        if (listener != null) {
            listener.onDisplayedRectChanged();
        }
        invalidate();
    }

    public void onConfigChanged(Configuration newConfig) {
        requestLayout();
    }

    /**
     * Called by the player when playback starts on a source whose video size it knows.
     */
    void onFrameSize(NexPlayer mp, int width, int height) {
        boolean changed = videoSize.x != width || videoSize.y != height;
        videoSize.set(width, height);
        if (postListener != null) {
            postListener.onVideoRenderPrepared(mp);
            postListener.onVideoRenderCreate(mp, width, height, null);
        }
        if (listener != null) {
            if (!firstFrameReported) {
                firstFrameReported = true;
                listener.onFirstVideoRenderCreate();
            } else if (changed) {
                listener.onVideoSizeChanged();
            }
        }
    }

    void onClosed(NexPlayer mp) {
        if (firstFrameReported && postListener != null) {
            postListener.onVideoRenderDelete(mp);
        }
        firstFrameReported = false;
        videoSize.set(0, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onSizeChanged();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!outputRect.isEmpty()) {
            canvas.drawRect(outputRect, paint);
        }
    }
}
