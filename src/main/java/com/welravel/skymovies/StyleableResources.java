package com.welravel.skymovies;

/**
 * The attribute sets the custom views read, in the index order they read them (see
 * res/values/attrs_media.xml).
 */
public final class StyleableResources {

    /** 0 rows, 1 padLeft, 2 padTop, 3 padRight, 4 padBottom, 5 autoSize, 6 itemSpacing. */
    public static final int[] ScrollableGridView = R.styleable.ScrollableGridView;

    /** 0 defaultDrawable, 1 url, 2 inDensity. */
    public static final int[] AsyncImageView = R.styleable.AsyncImageView;

    private StyleableResources() {
    }
}
