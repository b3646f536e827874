package com.welravel.skymovies.utils.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Loads images by URL into image views, keeping each downloaded image as a file in a cache
 * folder (by default "images" under the app's cache dir) and recently decoded bitmaps in memory.
 * Downloads run on a small pool of background threads; views are set on the main thread, and
 * only when the view still waits for that URL.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    /**
     * Told when a preloaded image is ready, on the main thread.
     */
    public interface ImageLoadListener {
        /**
         * @param bitmap the decoded image, or null when it could not be fetched or decoded
         */
        void onImageLoaded(String url, Bitmap bitmap);
    }

    /** The disk cache is trimmed to this size by {@link #prepareCache()}. */
    static final long MAX_CACHE_BYTES = 32L * 1024 * 1024;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private static final LruCache<String, Bitmap> MEMORY_CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    /**
     * The bitmap kept in memory for the URL; one that a view has recycled since (the splash view
     * recycles its images when it hides) is dropped and no longer handed out.
     */
    private static Bitmap fromMemory(String url) {
        Bitmap bitmap = MEMORY_CACHE.get(url);
        if (bitmap != null && bitmap.isRecycled()) {
            MEMORY_CACHE.remove(url);
            bitmap = null;
        }
        return bitmap;
    }

    private final File cacheDir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Future<?>> pending = new HashMap<>();
    private final Map<String, List<Runnable>> waiting = new HashMap<>();
    private final Map<ImageView, String> wantedUrls = new WeakHashMap<>();

    public ImageLoader(Context context) {
        this(context, new File(context.getCacheDir(), "images"));
    }

    public ImageLoader(Context context, File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * Creates the cache folder.
     */
    public void init() {
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            Log.w(TAG, "Could not create " + cacheDir);
        }
    }

    /**
     * Deletes the least recently written files until the cache folder is within its size limit,
     * and any partial download left behind.
     */
    public void prepareCache() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            if (file.getName().endsWith(".part")) {
                file.delete();
            } else {
                total += file.length();
            }
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            if (total <= MAX_CACHE_BYTES) {
                break;
            }
            if (file.exists()) {
                total -= file.length();
                file.delete();
            }
        }
    }

    /**
     * Shows the image of the URL in the view: at once when it is in memory, otherwise once it is
     * read from the cache or downloaded. A null URL only stops the view waiting.
     */
    public void loadImage(final String url, final ImageView imageView) {
        synchronized (wantedUrls) {
            wantedUrls.put(imageView, url);
        }
        if (url == null) {
            return;
        }
        Bitmap bitmap = fromMemory(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        submit(url, new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = decode(fetch(url, false), 1.0);
                if (loaded != null) {
                    MEMORY_CACHE.put(url, loaded);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String wanted;
                        synchronized (wantedUrls) {
                            wanted = wantedUrls.get(imageView);
                        }
                        if (loaded != null && url.equals(wanted)) {
                            imageView.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }

    /**
     * Stops a load of the URL that has not finished yet.
     */
    public void cancelLoad(String url) {
        Future<?> future;
        synchronized (pending) {
            future = pending.remove(url);
            waiting.remove(url);
        }
        if (future != null) {
            future.cancel(true);
        }
    }

    /**
     * Shows the image of the URL in the view if it is in memory or in the cache folder, and
     * returns it; otherwise starts loading it into the view and returns null.
     */
    public Bitmap displayImage(String url, ImageView imageView) {
        Bitmap bitmap = url == null ? null : fromMemory(url);
        if (bitmap == null && isCached(url)) {
            bitmap = decode(fileFor(url), 1.0);
            if (bitmap != null) {
                MEMORY_CACHE.put(url, bitmap);
            }
        }
        if (bitmap != null) {
            synchronized (wantedUrls) {
                wantedUrls.put(imageView, url);
            }
            imageView.setImageBitmap(bitmap);
        } else {
            loadImage(url, imageView);
        }
        return bitmap;
    }

    /**
     * The cache file of the URL. When it is not there yet, its download is started, so the file
     * appears once the download ends.
     */
    public File getFile(final String url) {
        File file = fileFor(url);
        if (!file.exists()) {
            submit(url, new Runnable() {
                @Override
                public void run() {
                    fetch(url, false);
                }
            });
        }
        return file;
    }

    public boolean isCached(String url) {
        return url != null && fileFor(url).exists();
    }

    /**
     * Downloads the image of the URL in the background.
     *
     * @param scaleFactor  the size the decoded image is kept at, relative to the file
     * @param keepInMemory whether the decoded image is also kept in memory
     * @param keepOnDisk   whether the file stays in the cache folder afterwards
     * @param reload       whether it is downloaded again even when cached
     * @param listener     told when it is ready; may be null
     */
    public void preloadImage(final String url, final double scaleFactor, final boolean keepInMemory,
            final boolean keepOnDisk, final boolean reload, final ImageLoadListener listener) {
        submit(url, new Runnable() {
            @Override
            public void run() {
                File file = fetch(url, reload);
                final Bitmap bitmap = keepInMemory || listener != null ? decode(file, scaleFactor) : null;
                if (keepInMemory && bitmap != null) {
                    MEMORY_CACHE.put(url, bitmap);
                }
                if (!keepOnDisk && file != null) {
                    file.delete();
                }
                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onImageLoaded(url, bitmap);
                        }
                    });
                }
            }
        });
    }

    private void submit(final String url, final Runnable work) {
        synchronized (pending) {
            Future<?> running = pending.get(url);
            if (running != null && !running.isDone()) {
                List<Runnable> queue = waiting.get(url);
                if (queue == null) {
                    queue = new ArrayList<>();
                    waiting.put(url, queue);
                }
                queue.add(work);
                return;
            }
            pending.put(url, EXECUTOR.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        work.run();
                    } finally {
                        synchronized (pending) {
                            pending.remove(url);
                            List<Runnable> next = waiting.remove(url);
                            if (next != null) {
                                for (Runnable queued : next) {
                                    submit(url, queued);
                                }
                            }
                        }
                    }
                }
            }));
        }
    }

    File fileFor(String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(url.getBytes(Charset.forName("UTF-8")));
            return new File(cacheDir, String.format("%032x", new BigInteger(1, hash)));
        } catch (NoSuchAlgorithmException e) {
            return new File(cacheDir, Integer.toHexString(url.hashCode()));
        }
    }

    /**
     * The cache file of the URL, downloaded first when missing (or always, with reload); null
     * when the download fails.
     */
    private File fetch(String url, boolean reload) {
        File file = fileFor(url);
        if (file.exists() && !reload) {
            return file;
        }
        init();
        File part = new File(cacheDir, file.getName() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, url + " answered " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new IOException("cancelled");
                    }
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
            }
            // Renamed only once complete, so isCached never sees half a file.
            if (!part.renameTo(file)) {
                throw new IOException("could not store " + file);
            }
            return file;
        } catch (IOException e) {
            Log.w(TAG, "Could not fetch " + url, e);
            part.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static Bitmap decode(File file, double scaleFactor) {
        if (file == null || !file.exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap != null && scaleFactor > 0 && scaleFactor != 1.0) {
            int width = Math.max(1, (int) Math.round(bitmap.getWidth() * scaleFactor));
            int height = Math.max(1, (int) Math.round(bitmap.getHeight() * scaleFactor));
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }
}
