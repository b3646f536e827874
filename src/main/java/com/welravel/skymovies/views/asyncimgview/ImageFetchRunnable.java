/*
 * Loads one image on a background thread. It first looks for a file with the URL's last path
 * segment as its name in the app's external Pictures directory, and downloads over HTTP only if
 * that file is not there. A downloaded bitmap may be replaced by the ImageProcessor's result and
 * is wrapped in a BitmapHolder tagged 2, while a local one is tagged 1. The holder goes to the
 * listener through onImageLoaded, and network images are then written to that directory as JPEG at
 * compressionRate, so a later fetch of the same name is served from disk. Any exception or failed
 * decode is reported through onImageRequestFailed.
 */
package com.welravel.skymovies.views.asyncimgview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import com.welravel.skymovies.media.common.util.IoUtils;
import com.welravel.skymovies.views.BitmapHolder;

public class ImageFetchRunnable implements Runnable {

	private static final String TAG = "SkyMovies";

	private String url;
	private ImageRequestListener listener;
	private Context context;
	private int compressionRate;
	private ImageProcessor processor;

	private boolean running;

	public ImageFetchRunnable(Context context, String url, int compressionRate,
			ImageRequestListener hAnswerBack, ImageProcessor processor) {

		this.context = context;
		this.url = url;
		this.compressionRate = compressionRate;
		this.listener = hAnswerBack;
		this.processor = processor;
		this.running = true;
	}

	/**
	 * Extracts and returns just the file name from the URL of this request.
	 * 
	 * @return The name of the file to fetch
	 */
	private String getFileName(String urlString) {
		String fileName = null;
		// For "a/b/poster.jpg" the tokens are a, b, poster.jpg, giving "poster.jpg". String.split
		// drops trailing empty tokens, so "/" yields no tokens and the result is null.
		final String[] tokens = url.split("/");

		if (tokens.length > 0) {
			fileName = tokens[tokens.length - 1];
		}

		return fileName;
	}

	private String saveToFile(String fileUrl, BitmapHolder holder) {
		String filePath = null;
		final Bitmap bitmap = holder.getBitmap();
		final String fileName = getFileName(fileUrl);

		// getExternalFilesDir returns null when external storage is not available, which is logged
		// instead of throwing.
		final File downloads = context
				.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (downloads == null) {
			Log.w(TAG,
					"ImageRequestRunnable: Unable to write to the pictures directory");
		} else if (!downloads.exists() && !downloads.mkdirs()) {
			Log.w(TAG,
					"ImageRequestRunnable: pictures directory doesn't exist and couldn't be created");
		} else {
			FileOutputStream stream = null;

			try {
				final File file = new File(downloads, fileName);
				stream = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, compressionRate,
						stream);
				stream.flush();

				// The returned path is non-null only once compress and flush have succeeded.
				filePath = downloads + "/" + fileName;
			} catch (Exception ex) {
				// Tells a genuine write error apart from a directory that simply cannot be
				// written, so each gets its own log level.
				if ((downloads != null) && downloads.canWrite()) {
					Log.e(TAG,
							"ImageRequestRunnable: Error while saving image to file system",
							ex);
				} else {
					Log.w(TAG,
							"ImageRequestRunnable: Unable to write to the pictures directory");
				}
			} finally {
				IoUtils.close(stream);
				// The holder is released after compressing, whether or not the write succeeded.
				holder.release();
			}
		}

		return filePath;
	}

	private Bitmap downloadBitmap() {
		Bitmap bitmap = null;
		InputStream stream = null;

		try {
			final URL u = new URL(url);
			// toURI rejects URL strings that are not valid URIs, and that exception falls into the
			// generic catch below.
			final HttpGet request = new HttpGet(u.toURI());
			final HttpEntity entity = new DefaultHttpClient()
					.execute(request).getEntity();
			// BufferedHttpEntity reads the whole response body into memory before decoding starts.
			stream = new BufferedHttpEntity(entity).getContent();

			final BitmapFactory.Options opts = new BitmapFactory.Options();
			// inPurgeable lets the system discard the decoded pixels under memory pressure and
			// decode them again when they are needed.
			opts.inPurgeable = true;
			bitmap = BitmapFactory.decodeStream(stream, null, opts);
		} catch (MalformedURLException ex) {
			final String file = getFileName(url);
			Log.e(TAG,
					"ImageRequestRunnable: decodeFile() Error while fetching image = "
							+ file, ex);
		} catch (Exception ex) {
			final String file = getFileName(url);
			Log.e(TAG,
					"ImageRequestRunnable: decodeFile() Error while fetching image = "
							+ file, ex);
		} finally {
			IoUtils.close(stream);
		}

		return bitmap;
	}

	/**
	 * Returns a File reference to a file in the device's Pictures directory
	 * that has the given name.
	 * 
	 * @param fileName
	 *            The name of the file to fetch.
	 * @return A File reference to that file, or null if no such file exists or
	 *         isn't currently readable.
	 */
	private File getPictureFile(String fileName) {
		// Stays null, so the method returns null when the file is missing, unreadable, or the
		// directory is unavailable.
		final File pictureFile = null;

		final File downloads = context
				.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (downloads != null) {
			final File file = new File(downloads, fileName);

			if (file.exists()) {
				if (file.canRead()) {
					return file;
				} else {
					Log.w(TAG, "File " + fileName
							+ " exists, but isn't readable");
				}
			}
		} else {
			Log.w(TAG, "Cannot read from Pictures directory");
		}

		return pictureFile;
	}

	private Bitmap loadFromFile(String fileUrl) {
		final String imageFileName = getFileName(fileUrl);
		Bitmap bitmap = null;

		// Did we find the image in phone directories?
		final File file = getPictureFile(imageFileName);
		if (file != null) {
			FileInputStream input = null;

			try {
				input = new FileInputStream(file);
				final BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inPurgeable = true;

				bitmap = BitmapFactory.decodeStream(input, null, opts);
			} catch (Throwable t) {
				Log.e(TAG, "Can't load file " + imageFileName, t);
			} finally {
				IoUtils.close(input);
			}
		}

		return bitmap;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Loads the image and decodes it. This method should only be called in
	 * background thread!
	 */
	@Override
	public void run() {
		Bitmap bitmap = null;
		Exception ex = null;
		BitmapHolder holder = null;
		boolean loadFromUrl = true;

		try {
			// Thrown here so that a null or empty URL takes the same failure path as a fetch
			// error.
			if ((url == null) || (url.length() == 0)) {
				throw new Exception(
						"ImageRequestRunnable: The given URL cannot be null or empty");
			}

			bitmap = loadFromFile(url);

			// A local hit skips downloading, processing and saving back to disk.
			loadFromUrl = (bitmap == null);

			if (loadFromUrl) {
				bitmap = downloadBitmap();

				// Process the bitmap
				if ((processor != null) && (bitmap != null)) {
					Bitmap processed = processor.process(bitmap);

					// A null result from the processor keeps the original. Otherwise the original
					// is recycled, because only the processed bitmap is kept.
					if (processed != null) {
						bitmap.recycle();
						bitmap = processed;
					}
				}

				// 2: loaded from the network
				holder = (bitmap != null) ? new BitmapHolder(bitmap, 2) : null;
			} else {
				// 1: loaded from a local file
				holder = new BitmapHolder(bitmap, 1);
			}
		} catch (Exception e) {
			ex = e;

			Log.e(TAG,
					"ImageRequestRunnable: Error while fetching image = "
							+ getFileName(url), ex);
		}

		if (bitmap == null) {
			// A decode that returned null without throwing still needs an exception, so the
			// listener hears about the failure.
			if (ex == null) {
				ex = new Exception("ImageRequestRunnable: Image decoding failed ");
			}
		} else {
			if (isRunning()) {
				// The listener is called before saveToFile, so delivery does not wait for the disk
				// write.
				listener.onImageLoaded(url, holder);

				if (loadFromUrl) {
					saveToFile(url, holder);
				}
			} else {
				if (ex == null) {
					ex = new Exception(
							"ImageRequestRunnable: Runnable was stopped ");
				}
				// A bitmap that will not be delivered is recycled at once to free its memory.
				bitmap.recycle();
			}
		}
		if (ex != null) {
			Log.e(TAG,
					"ImageRequestRunnable: Image decoding or loading problem",
					ex);
			listener.onImageRequestFailed(ex);
		}

		running = false;
	}
}
