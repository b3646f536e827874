package com.welravel.android.skyplus.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateFormatterTest {

    private static Date at(int dayOffset, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTime();
    }

    @Test
    public void relativeTimesPickTheirFormatByDay() {
        DateFormatter f = DateFormatter.getInstance();
        Date now = at(0, 12, 0);
        assertEquals("9am", f.formatRelative(at(0, 9, 0), now));
        assertEquals("1:30pm", DateFormatter.normalizeTime("1:30PM"));
        assertEquals("9:00am", f.formatTime(at(0, 9, 0).getTime()));
    }
}
