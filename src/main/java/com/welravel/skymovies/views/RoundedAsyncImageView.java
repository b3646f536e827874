/*
 * An AsyncImageView that installs its own ImageProcessor, a RoundedImageTransform built with this
 * view, at construction. roundBitmap masks a bitmap to rounded corners using cornerRadius. The
 * bounds, boundsF and paint fields are reused on every call, so calls must not overlap.
 */
package com.welravel.skymovies.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.welravel.skymovies.views.asyncimgview.AsyncImageView;
import com.welravel.skymovies.views.asyncimgview.ImageProcessor;

public class RoundedAsyncImageView extends AsyncImageView {
	int cornerRadius = 0;
	private Rect bounds=new Rect();
	private RectF boundsF=new RectF();
	private ImageProcessor imageProcessor2 = new RoundedImageTransform(this);
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundedAsyncImageView(Context context) {
		this(context, null);
	}

	public RoundedAsyncImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setImageProcessor(imageProcessor2);
	}

	/**
	 * Returns a new ARGB_8888 bitmap of the same size; a radius of 0 gives square corners.
	 */
	Bitmap roundBitmap(final Bitmap bitmap) {
		final Bitmap output=Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),Bitmap.Config.ARGB_8888);
			final Canvas canvas=new Canvas(output);
		bounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		boundsF.set(bounds);
		// The previous call leaves SRC_IN on the shared paint, and it has to be cleared so the
		// mask shape itself is drawn.
		paint.setXfermode(null);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xFF424242);
		// Only the alpha of this grey shape matters, because SRC_IN keeps bitmap pixels only where
		// the shape is opaque, which leaves the corners transparent.
		canvas.drawRoundRect(boundsF, cornerRadius, cornerRadius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, bounds, bounds, paint);
		return output;
	}

	
	/**
	 * Does not redraw; the radius applies to bitmaps rounded after this call.
	 */
	public void setCornerRadius(int cornerRadius) {
		this.cornerRadius=cornerRadius;
	}
}
