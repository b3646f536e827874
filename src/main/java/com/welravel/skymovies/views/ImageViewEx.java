/*
 * An ImageView that drops layout requests while setImageBitmap runs, so swapping a bitmap only
 * redraws the view.
 */
package com.welravel.skymovies.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewEx extends ImageView {

	private boolean layoutEnabled = true;

	public ImageViewEx(Context context) {
		super(context);
	}
	
	public ImageViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ImageViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void requestLayout() {
		// Requests made while the flag is false are discarded, not queued for later.
		if(layoutEnabled) {
			super.requestLayout();
		}
	}
	
	// Setting a bitmap does not trigger a layout pass
	@Override
	public void setImageBitmap(Bitmap bm) {
		layoutEnabled = false;
		super.setImageBitmap(bm);
		layoutEnabled = true;
	}
}
