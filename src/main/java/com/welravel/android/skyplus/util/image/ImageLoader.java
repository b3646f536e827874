/*
 * Loads images into ImageViews through one Volley ImageLoader shared by every instance. It is
 * created on first construction with its own request queue and a memory cache of one sixteenth of
 * the heap limit. load tags the view with its URL and sets only a bitmap whose URL still matches
 * that tag, so a recycled view keeps its newer image. A null URL clears the view.
 */
package com.welravel.android.skyplus.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

/**
 * Loads programme art into image views with Volley's ImageLoader and one memory cache for the
 * process. A view that was given another URL meanwhile keeps its newer image.
 */
public class ImageLoader {
    private static com.android.volley.toolbox.ImageLoader loader;

    public ImageLoader(Context context) {
        // The class lock ensures that only one of several concurrently constructed instances
        // creates the shared loader.
        synchronized (ImageLoader.class) {
            if (loader == null) {
                RequestQueue queue = Volley.newRequestQueue(context.getApplicationContext());
                loader = new com.android.volley.toolbox.ImageLoader(queue, new MemoryCache());
            }
        }
    }

    public void load(final String url, final ImageView view) {
        view.setTag(url);
        if (url == null) {
            view.setImageBitmap(null);
            return;
        }
        loader.get(url, new com.android.volley.toolbox.ImageLoader.ImageListener() {
            @Override
            public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer container, boolean immediate) {
                // Volley calls first with immediate true and a null bitmap while the image is
                // still fetching; that call is ignored, and the later call sets the image.
                if (container.getBitmap() != null && url.equals(view.getTag())) {
                    view.setImageBitmap(container.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    private static final class MemoryCache extends LruCache<String, Bitmap>
            implements com.android.volley.toolbox.ImageLoader.ImageCache {
        MemoryCache() {
            super((int) Math.min(Runtime.getRuntime().maxMemory() / 1024 / 16, Integer.MAX_VALUE));
        }

        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return Math.max(1, bitmap.getByteCount() / 1024);
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
