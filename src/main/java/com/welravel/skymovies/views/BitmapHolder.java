/*
 * Shares one Bitmap among a fixed number of users. Each release call takes one use from an atomic
 * counter, and the call that brings it to exactly zero recycles the bitmap and drops the
 * reference, so getBitmap returns null from then on.
 */
package com.welravel.skymovies.views;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class BitmapHolder {

    private Bitmap bitmap;
    private final AtomicInteger remainingUses;

    public BitmapHolder(Bitmap bitmap, int nRequests) {
        Log.d("BitmapHolder", "Creating bitmap holder with recycle after " + nRequests + " calls");
        remainingUses = new AtomicInteger(nRequests);
        this.bitmap = bitmap;
        instanceCount++;
    }

    public void release() {
        if (remainingUses.decrementAndGet() == 0) {
            Log.d("BitmapHolder", "Recycling!");
            bitmap.recycle();
            bitmap = null;
            instanceCount--;
        }
        Log.d("BitmapHolder", "Recycle count " + remainingUses.get());
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Counts holders created minus those whose bitmap has been recycled.
     */
    public static int instanceCount;
}
