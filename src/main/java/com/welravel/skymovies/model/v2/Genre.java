package com.welravel.skymovies.model.v2;

/**
 * A genre name, as listed by the genre filter.
 */
public class Genre {

    private String name;

    public Genre(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
