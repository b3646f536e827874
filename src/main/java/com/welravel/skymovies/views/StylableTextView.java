/*
 * A TextView that applies the shared font styling from XML and can change letter case. When the
 * font_case attribute is 1, non-empty text is converted to upper case; when it is 2, to lower
 * case. Other values leave the text as given.
 */
package com.welravel.skymovies.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class StylableTextView extends TextView {
    private final int fontCase;

    public StylableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        StylableViews.applyStyle(this, context, attrs);
        fontCase = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "font_case", 0);
        if (fontCase > 0) {
            // Text set during the superclass constructor is set again so the override can convert
            // it now that fontCase is known.
            setText(getText());
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // While the superclass constructor runs, fontCase still reads 0, so text set then passes
        // through unconverted.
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
