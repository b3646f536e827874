/*
 * Declares an empty package-private class with no members.
 */
package com.welravel.android.skyplus.util;

class Marker {
}
