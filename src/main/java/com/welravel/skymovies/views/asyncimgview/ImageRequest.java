package com.welravel.skymovies.views.asyncimgview;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * One fetch of one URL on a thread pool, tracked through the Future of its ImageFetchRunnable.
 */
public class ImageRequest {

	private static final String TAG = "SkyMovies";

	private Context context;
	private String url;
	// Notified about the outcome of the fetching task
	private ImageRequestListener listener;
	private Future<?> future;
	private int compressionRate;
	private ImageProcessor processor;

	public ImageRequest(Context context, String url,
			ImageRequestListener listener, int compressionRate,
			ImageProcessor processor) {
		this.context = context;
		this.listener = listener;
		this.url = url;
		this.compressionRate = compressionRate;
		this.processor = processor;
	}

	/**
	 * Cancels the fetching task
	 */
	public void cancel() {
		if (future != null && !isCancelled()) {
			// cancel(false) only keeps a queued task from starting; a fetch already running is not
			// interrupted.
			future.cancel(false);
		}
	}

	/**
	 * Submits image fetching task to thread pool
	 * 
	 * @param executor
	 *            The thread pool to run the task on.
	 */
	public void submit(ExecutorService executor) {
		// A request is submitted at most once; a second call is only logged.
		if (future == null) {
			if (executor != null) {
				future = executor.submit(new ImageFetchRunnable(context, url,
						compressionRate, listener, processor));
			} else {
				Log.d(TAG, "ImageRequest: No ExecutorService given to use");
			}
		} else {
			Log.d(TAG, "ImageRequest: mFuture is not null");
		}
	}

	/**
	 * Checks whether this request is cancelled or not
	 * 
	 * @return True if this request has been cancelled, false otherwise
	 */
	public final boolean isCancelled() {
		// False until the request has been submitted.
		return (future != null) && future.isCancelled();
	}
}
