package com.welravel.skymovies.views.asyncimgview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.welravel.skymovies.StyleableResources;
import com.welravel.skymovies.views.BitmapHolder;

import java.lang.ref.SoftReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ImageView that fetches its image from a URL on a shared pool of four threads and shows a default
 * drawable meanwhile; it keeps at most one request and one holder at a time.
 */
public class AsyncImageView extends ImageView implements ImageRequestListener {

    private static final String TAG = "SkyMovies";

    /**
     * Shared by every instance; resetExecutor swaps in a fresh pool.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * One default drawable is shared by all views; under memory pressure it may be reclaimed, and
     * the next constructed view then reads it from its attributes again.
     */
    private static SoftReference<Drawable> cachedDefaultDrawable;

    ImageRequest request;

    /*
     * Kind of default image shown while no image is loaded: -1 for none, 1 for
     * a drawable.
     */
    private int defaultImageMode;

    /* The URL of the image. */
    private String url;

    /* A reference to our bitmap renderer/holder if present */
    private BitmapHolder holder;

    /* Default image drawable object. */
    private Drawable defaultDrawable;

    /*
     * We should maintain state of the image loader. Setting this flag to true
     * will pause the loading.
     */
    private boolean paused;

    /* Counts failed loads, so a failed load is retried only once. */
    private int failureCount;

    /*
     * Compression rate of the image. The value should be interval of [1,100]
     * where 1 means the worst quality and 100 presents the best image quality.
     */
    private int compressionRate;

    private ImageProcessor imageProcessor;

    private BitmapFactory.Options decodeOptions;

    /*
     * Optional load listener, notified once the image is completely loaded.
     * Won't be fired on errors or if the url isn't changed.
     */
    ImageViewLoadListener loadListener;

    public AsyncImageView(final Context c) {
        this(c, null);
    }

    public AsyncImageView(final Context c, final AttributeSet a) {
        this(c, a, 0);
    }

    public AsyncImageView(final Context c, final AttributeSet a, final int dStyle) {
        super(c, a, dStyle);

        initDefaults();

        // Styled attribute indices used below: 0 default drawable, 1 URL, 2 input density, where
        // -1 means unset.
        final TypedArray ta = c.obtainStyledAttributes(a, StyleableResources.AsyncImageView, dStyle, 0);

        if ((cachedDefaultDrawable == null) || (cachedDefaultDrawable.get() == null)) {
            cachedDefaultDrawable = new SoftReference<Drawable>(ta.getDrawable(0));
        }

        final Drawable defDrawable = cachedDefaultDrawable.get();

        if (defDrawable != null) {
            setDefaultImageDrawable(defDrawable);
        }

        final int inDensity = ta.getInt(2, -1);
        if (inDensity != -1) {
            setInDensity(inDensity);
        }

        // The URL is set last so the default image is already in place when a load starts.
        setUrl(ta.getString(1));

        ta.recycle();
    }

    /**
     * Release current holder (if exist) before creating a new one.
     *
     * @param newHolder
     *            The new bit map holder instance.
     */
    private void replaceHolder(final BitmapHolder newHolder) {
        // The old holder is released before its reference is dropped.
        if (holder != null) {
            holder.release();
        }
        holder = newHolder;
    }

    /**
     * shutdownNow interrupts running fetches and discards queued ones; later requests go to the
     * new pool.
     */
    public static void resetExecutor() {
        executor.shutdownNow();
        executor = Executors.newFixedThreadPool(4);
    }

    /**
     * Initializes and sets all defaults
     */
    private void initDefaults() {
        // initialize default values...
        defaultImageMode = -1;
        paused = false;
        compressionRate = 90;
        failureCount = 0;
    }

    private void cancelRequest() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    /**
     * Invoked when the bitmap fetching and/or decoding has finished.
     */
    @Override
    public void onImageLoaded(final String loadedUrl, final BitmapHolder newHolder) {
        // discard this holder if
        // 1) request has been cancelled
        // 2) we have new url
        // 3) and we are paused
        // 4) we already have a new holder

        if (((request != null) && request.isCancelled()) || (url == null) || !url.equals(loadedUrl) || paused ||
            (holder != null)) {
            request = null;

            newHolder.release();
            // throw away this holder/image
            return;
        }

        // post this reference to the view thread
        post(new ImageDeliverRunnable(this, newHolder));
    }

    /**
     * Invoked when an error occurs while loading an image.
     */
    @Override
    public void onImageRequestFailed(final Throwable ex) {
        Log.e(TAG, "AsyncImageView: onImageRequestFailed " + url);
        Log.e(TAG, "AsyncImageView:     " + ex.getMessage());
        // Clearing the request lets the null check in loadImage pass for the retry.
        cancelRequest();

        // try again if failure count is still zero
        if (failureCount < 1) {
            failureCount++;
            load();
        }
    }

    public void loadImage(final boolean force) {
        /*
         * Load only if there is no loaded image, no running fetch request and
         * image URL isn't null.
         */
        if ((holder == null) && (request == null) && (url != null)) {
            // The default image stays visible while the fetch runs.
            showDefaultImage();
            startRequest();
        }
    }

    public boolean isLoading() {
        return request != null;
    }

    /**
     * Starts loading the image from the URL.
     */
    public void load() {
        loadImage(false);
    }

    /**
     * Does not cancel an existing request; callers in this class only reach it when request is
     * null.
     */
    public void startRequest() {
        // we can start the fetching. Here we create a new fetch request for the
        // thread pool
        request = new ImageRequest(getContext(), url, this, compressionRate, imageProcessor);

        // and try to use any available thread
        request.submit(executor);
    }

    public boolean hasHolder() {
        return holder != null;
    }

    public void showDefaultImage() {
        // if we don't have the image
        if (!hasHolder()) {
            // Mode 1 shows the default drawable; any other mode, including the initial -1, clears
            // the image.
            switch (defaultImageMode) {
                case 1:
                    setImageDrawable(defaultDrawable);
                    break;

                default:

                    // no default drawable: remove old bitmap, should the image
                    // still be there
                    setImageDrawable(null);
            }
        }
    }

    /**
     * Sometimes the image just can't fit to our known memory space. This
     * specifies the rate of the image compression. The value should be interval
     * of [1,100] where 1 means the worst quality and 100 present the best image
     * quality.
     *
     * @param rate
     *            Quality of the image.
     */
    public void setCompressionRate(final int rate) {
        compressionRate = rate;
    }

    /**
     * Sets the drawable shown while no loaded image is present.
     *
     * @param drawable
     *            The drawable for the view.
     */
    public void setDefaultImageDrawable(final Drawable drawable) {
        // set the default image drawable
        defaultImageMode = 1;
        defaultDrawable = drawable;
        showDefaultImage();
    }

    /**
     * Sets the default image from a drawable resource.
     *
     * @param id
     *            The id of the resource to display.
     */
    public void setDefaultImageResource(final int id) {
        setDefaultImageDrawable(getContext().getResources().getDrawable(id));
    }

    /**
     * This will set the image from in-memory bitmap. We'll replace our current
     * bitmap holder (if one exists) also!
     *
     * @param newHolder
     *            The bitmap of the image.
     */
    public void setImageBitmapHolder(final BitmapHolder newHolder) {
        if (newHolder != null) {
            setImageBitmap(newHolder.getBitmap());
        } else {
            setImageBitmap(null);
        }
        replaceHolder(newHolder);
    }

    /**
     * @param proc
     *            Processor applied to downloaded bitmaps.
     */
    public void setImageProcessor(final ImageProcessor proc) {
        imageProcessor = proc;
    }

    /**
     * Specifies the density of the image source.
     *
     * @param inDensity
     *            The density to use.
     */
    public void setInDensity(final int inDensity) {
        // The first call creates options that target the screen density; later calls change only
        // the input density.
        if (decodeOptions == null) {
            decodeOptions = new BitmapFactory.Options();
            decodeOptions.inDither = true;
            decodeOptions.inScaled = true;
            decodeOptions.inTargetDensity = getContext().getResources().getDisplayMetrics().densityDpi;
        }

        decodeOptions.inDensity = inDensity;
    }

    /**
     * This is for special UI related stuff. For example if you want to show
     * view only after the image has been loaded completely. NOTE: This event
     * won't be fired on errors and if the new url is the same as the
     * current one.
     *
     * @param listener
     *            The listener to notify.
     */
    public void setOnImageViewLoadListener(final ImageViewLoadListener listener) {
        loadListener = listener;
    }

    /**
     * Specifies the image decoding options.
     *
     * @param newOptions
     *            The options can control the decoding of a Bitmap.
     */
    public void setOptions(final BitmapFactory.Options newOptions) {
        decodeOptions = newOptions;
    }

    /**
     * We might wish to control the image loading to prevent stuttering
     * animation. Set <i>true</i> to pause the loading.
     *
     * @param isPaused
     *            Pause value to set.
     */
    public void setPaused(final boolean isPaused) {
        // A repeated value is ignored. Unpausing loads, pausing cancels any request in flight.
        if (paused != isPaused) {
            paused = isPaused;

            if (!isPaused) {
                load();
            } else {
                cancelRequest();
            }
        }
    }

    public void setUrl(final String srcUrl) {
        // A null URL always passes, while an equal non-null URL is ignored, so the load listener
        // is not fired again.
        if ((srcUrl == null) || !srcUrl.equals(url)) {
            url = srcUrl;

            // reset failure count
            failureCount = 0;

            // Both are cleared first because loadImage needs no holder and no request, and
            // onImageLoaded drops results while a holder exists.
            cancelRequest();
            setImageBitmapHolder(null);

            if (TextUtils.isEmpty(url)) {
                // can't load empty url, show default image
                showDefaultImage();
            } else if (!paused) {
                load();
            } else {
                // paused. Show default image.
                showDefaultImage();
            }
        }
    }
}
