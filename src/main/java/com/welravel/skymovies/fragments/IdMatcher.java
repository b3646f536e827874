/*
 * Single-method interface reporting whether a given movie id matches.
 */
package com.welravel.skymovies.fragments;

public interface IdMatcher {
    boolean matchesId(long movieId);
}
