package com.welravel.skymovies.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class StylableViews$StylableEditText extends EditText {

    public StylableViews$StylableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        StylableViews.applyStyle(this, context, attrs);
        // Set here too, so the flag applies even in edit mode, where applyStyle returns early.
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
