/*
 * Empty interface with no methods, implemented by MovieGridFragment.
 */
package com.welravel.skymovies.fragments;

public interface GridFragmentMarker {
}
