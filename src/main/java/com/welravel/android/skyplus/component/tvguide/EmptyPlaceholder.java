/*
 * Declares a class with no members and no behaviour.
 */
package com.welravel.android.skyplus.component.tvguide;

class EmptyPlaceholder {
}
