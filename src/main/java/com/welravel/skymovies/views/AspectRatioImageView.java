/*
 * An ImageView whose measured size follows its drawable's aspect ratio. A positive scale factor
 * sizes it to the drawable's intrinsic size times that factor and ignores the parent's specs.
 * Otherwise it scales the drawable to cover the space the specs offer, possibly beyond one side.
 * Without a drawable of positive size, normal ImageView measuring applies.
 */
package com.welravel.skymovies.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    /**
     * Defaults to 0, which selects cover-scaling; for example 1.5 turns a 200x100 drawable into a
     * 300x150 view.
     */
    private double scaleFactor;

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	Drawable d = getDrawable();
    	// Positive intrinsic sizes also keep the divisions below from dividing by zero.
    	if(d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
	        int dwidth = d.getIntrinsicWidth();
	        int mwidth = View.MeasureSpec.getSize(widthMeasureSpec);
	        int dheight = d.getIntrinsicHeight();
	        int mheight = View.MeasureSpec.getSize(heightMeasureSpec);
	        int nwidth;
	        int nheight;
	
	        if (scaleFactor > 0.0d) {
	            nwidth = (int) ( dwidth * scaleFactor);
	            nheight = (int) (dheight * scaleFactor);
	
	            setMeasuredDimension(nwidth, nheight);
	        } else {
	
	            // Scale the drawable's aspect ratio so that it covers the whole measured area
	            if (mwidth > mheight) {
	                // For example a 100x100 drawable in a 400x300 space gets width 400 and height
	                // 400, which already covers 300, so it stays 400x400.
	                nwidth = mwidth;
	                nheight = (nwidth * dheight) / dwidth;
	                if (nheight < mheight) {
	                    nheight = mheight;
	                    nwidth = (nheight * dwidth) / dheight;
	                }
	            } else {
	                // For example a 200x100 drawable in a 300x400 space gets height 400 and width
	                // 800, which covers 300, so it is measured 800x400.
	                nheight = mheight;
	                nwidth = (nheight * dwidth) / dheight;
	                if(nwidth < mwidth) {
	                	nwidth = mwidth;
	                	nheight = (nwidth * dheight) / dwidth;
	                }
	            }
	            setMeasuredDimension(nwidth, nheight);
	        }
    	}
    	else {
    		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	}
    }

    public void setScaleFactor(double scaleFactor) {
        this.scaleFactor = scaleFactor;
    }
}
