/*
 * Applies XML-driven styling to text views. applyStyle turns on subpixel text and, when a
 * font_style attribute is present, sets a typeface that the application object looks up by that
 * style number. The nested button, edit text and text view each call it from their constructor.
 * The button also replays a transition background on click, and the text view converts letter
 * case.
 */
package com.welravel.skymovies.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welravel.skymovies.SkyApplication;

/**
 * Holds static methods to apply custom styling to stylable views from XML.
 */
public final class StylableViews {
    public static void applyStyle(TextView view, Context context, AttributeSet attrs) {
        // Any failure while styling, such as the application context not being the expected class,
        // is printed and ignored so the view still inflates.
        try {
            // Styling is skipped when isInEditMode is true, as in a layout editor preview.
            if (!(view.isInEditMode())) {
                view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
                final int style = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "font_style", -1);
                // -1 is the default for a missing attribute, so only style numbers of 0 or more
                // pick a typeface.
                if (style > -1) {
                    SkyApplication app = (SkyApplication)(context.getApplicationContext());
                    view.setTypeface(app.getTypeface(style));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class StylableButton extends Button {

        private TransitionDrawable transition;

        public StylableButton(Context context, AttributeSet attrs) {
            super(context, attrs);
            StylableViews.applyStyle(this, context, attrs);
            // getCurrent resolves a state-based background to its drawable for the current state,
            // so a TransitionDrawable behind a selector is found too.
            Drawable bg = getBackground().getCurrent();
            if (bg instanceof TransitionDrawable) {
                //Reset the transition while the button is hidden
                setVisibility(View.INVISIBLE);
                // transition is kept only for a TransitionDrawable background; otherwise it stays
                // null and clicks run without animation.
                transition = (TransitionDrawable)bg;
                transition.startTransition(0);
                setVisibility(View.VISIBLE);
            }

        }

        @Override
        public boolean performClick() {
            if (transition != null) {
                // Each click restarts the transition over 400 ms before normal click handling.
                transition.startTransition(400);
            }
            return super.performClick();
        }
    }

    public static class StylableEditText extends EditText {

        public StylableEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
            StylableViews.applyStyle(this, context, attrs);
            // The flag is set again here because applyStyle does nothing in edit mode, so the edit
            // text gets subpixel text there too.
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }

    /**
     * Same case handling as the top-level StylableTextView, plus subpixel text even in edit mode.
     */
    public static class StylableTextView extends TextView {
        private final int fontCase;

        public StylableTextView(Context context, AttributeSet attrs) {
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
            // Null and empty text skip conversion, and fontCase values other than 1 or 2 leave
            // text unchanged.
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
}
