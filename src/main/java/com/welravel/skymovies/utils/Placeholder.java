/*
 * Empty package-private class with no members.
 */
package com.welravel.skymovies.utils;

class Placeholder {
}
