/*
 * An ImageView that, when it holds a bitmap, draws a fresh rounded copy stretched to its own size
 * on every draw instead of the normal image; otherwise it draws as a plain ImageView.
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {
	private int cornerRadius = 0;
	
	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The bitmap is stretched to defaultWidth x defaultHeight without keeping its ratio; for
	 * example a 400x300 bitmap in a 200x100 view has its source rect (0,0,399,299) mapped onto
	 * (0,0,199,99).
	 */
	public Bitmap roundBitmap(final Context context,Bitmap bitmap,int cornerRadius,int defaultWidth,int defaultHeight) {
		Bitmap output=Bitmap.createBitmap(defaultWidth, defaultHeight, Bitmap.Config.ARGB_8888);
		final Canvas canvas=new Canvas(output);
		
		final Paint paint=new Paint();
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		Rect src=new Rect(0, 0, bitmap.getWidth()-1, bitmap.getHeight()-1);
		final Rect dest=new Rect(0, 0, defaultWidth-1, defaultHeight-1);
		final RectF rectf=new RectF(dest);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xFF424242);
		
		// Under SRC_IN only this shape's alpha matters, so the bitmap shows through inside the
		// rounded rect and the corners stay transparent.
		canvas.drawRoundRect(rectf, cornerRadius, cornerRadius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dest, paint);
		
		return output;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// The drawable must be a BitmapDrawable, since it is cast before the bitmap is checked.
		if(drawable != null && ((BitmapDrawable)drawable).getBitmap() != null) {
			Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
			// The rounded copy is drawn at 0,0 at full view size, so it ignores scale type and
			// padding.
			canvas.drawBitmap(roundBitmap(getContext(), bitmap, cornerRadius, getWidth(), getHeight()), 0, 0, null);
		}
		else {
			super.onDraw(canvas);
		}
	}
	
	/**
	 * Does not redraw; the new radius is used on the next onDraw.
	 */
	public void setCornerRadius(int cornerRadius) {
		this.cornerRadius=cornerRadius;
	}
}
