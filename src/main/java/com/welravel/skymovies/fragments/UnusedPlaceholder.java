/*
 * An empty package-private class that declares no fields or methods.
 */
package com.welravel.skymovies.fragments;

class UnusedPlaceholder {
}
