/*
 * Calls loadMovies on its grid fragment; onConfigurationChanged posts it with a 300 ms delay.
 */
package com.welravel.skymovies.fragments;

class ReloadRunnable implements Runnable {
    final MovieGridFragment fragment;

    ReloadRunnable(MovieGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadMovies();
    }
}
