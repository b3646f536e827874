package com.welravel.skymovies.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Same case handling as StylableTextView, plus subpixel text even in edit mode.
 */
public class StylableViews$StylableTextView extends TextView {
    private final int fontCase;

    public StylableViews$StylableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        StylableViews.applyStyle(this, context, attrs);
        // Assigned after super(), so text set during the superclass constructor is
        // re-applied below to be case-converted.
        fontCase = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "font_case", 0);
        if (fontCase > 0) {
            setText(getText());
        }
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null and empty text pass through. Conversion flattens spans and uses the default locale.
        if (fontCase > 0 && text != null && !"".equals(text)) {
            switch (fontCase) {
                case 1:
                    text = text.toString().toUpperCase();
                    break;
                case 2:
                    text = text.toString().toLowerCase();
                    break;
                default:
                    break;
            }
        }
        super.setText(text, type);
    }
}
