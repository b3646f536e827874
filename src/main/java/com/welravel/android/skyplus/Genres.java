package com.welravel.android.skyplus;

/**
 * The channel genres of the guide, in list order. 97 holds all channels and 98 the favourites;
 * 12 is the genre the list starts on.
 */
public class Genres {
    private static final int[] IDS = { 97, 98, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };

    public static int getCount() {
        return IDS.length;
    }

    public static int getId(int index) {
        return IDS[index];
    }
}
