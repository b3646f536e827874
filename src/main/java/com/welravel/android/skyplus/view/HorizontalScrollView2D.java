package com.welravel.android.skyplus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The grid's horizontal scroller; the channel list inside it scrolls vertically.
 */
public class HorizontalScrollView2D extends HorizontalScrollView {
    public HorizontalScrollView2D(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
