package com.welravel.android.skyplus.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Fonts of the guide's text, and finding the child of a list under a raw touch position.
 */
public class FontHelper {

    /**
     * The child whose on-screen rows hold rawY, or null.
     */
    public static View getChildAtY(ViewGroup parent, int rawY) {
        Rect rect = new Rect();
        int[] location = new int[2];
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            child.getLocationOnScreen(location);
            rect.set(location[0], location[1], location[0] + child.getWidth(), location[1] + child.getHeight());
            if (rawY >= rect.top && rawY < rect.bottom) {
                return child;
            }
        }
        return null;
    }

    /**
     * The child whose on-screen columns hold rawX, or null.
     */
    public static View getChildAtX(ViewGroup parent, int rawX) {
        int[] location = new int[2];
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            child.getLocationOnScreen(location);
            if (rawX >= location[0] && rawX < location[0] + child.getWidth()) {
                return child;
            }
        }
        return null;
    }

    /**
     * Gives every TextView under view the guide's font, keeping its style. A null view is left.
     */
    public static void applyFonts(Context context, View view) {
        if (view == null) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface current = textView.getTypeface();
            textView.setTypeface(Typeface.create(Typeface.SANS_SERIF, current == null ? Typeface.NORMAL : current.getStyle()));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFonts(context, group.getChildAt(i));
            }
        }
    }

    public static void applyFont(Context context, Paint paint) {
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
    }

    public static void applyBoldFont(Context context, Paint paint) {
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
    }
}
