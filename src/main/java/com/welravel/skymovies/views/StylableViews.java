package com.welravel.skymovies.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welravel.skymovies.SkyApplication;

/**
 * Holds static methods to apply custom styling to stylable views from XML.
 */
public final class StylableViews {
    /**
     * Does nothing in the layout editor. Otherwise enables subpixel text and, when font_style is
     * set, takes the typeface from the application. Any exception is printed and the view keeps
     * its default typeface.
     */
    public static void applyStyle(TextView view, Context context, AttributeSet attrs) {
        try {
            if (!(view.isInEditMode())) {
                view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
                final int style = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "font_style", -1);
                if (style > -1) {
                    SkyApplication app = (SkyApplication)(context.getApplicationContext());
                    view.setTypeface(app.getTypeface(style));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
