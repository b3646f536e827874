/*
 * Pairs a Date with a mutable, initially empty list of integer ids; both fields are public.
 */
package com.welravel.android.skyplus.core;

import java.util.ArrayList;
import java.util.Date;

public class TimedItem {
    public ArrayList<Integer> itemIds;
    public Date date;

    public TimedItem(Date date) {
        super();
        itemIds = new ArrayList<Integer>();
        this.date = date;
    }
}
