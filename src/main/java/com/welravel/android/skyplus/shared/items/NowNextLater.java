/*
 * Names three ordered values, NOW, NEXT and LATER, in that ordinal order.
 */
package com.welravel.android.skyplus.shared.items;

public enum NowNextLater {
    NOW,
    NEXT,
    LATER
}
