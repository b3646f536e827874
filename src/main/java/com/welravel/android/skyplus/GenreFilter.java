package com.welravel.android.skyplus;

/**
 * The genre picker lists the genres in Genres order; a picked row maps to its genre id.
 */
public class GenreFilter {
    public static int getGenreId(int position) {
        return Genres.getId(position);
    }
}
