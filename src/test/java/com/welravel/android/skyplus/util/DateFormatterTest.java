/*
 * Checks the date and hour labels the app builds: DateFormatter's relative and numbered-style
 * formats against expected text, and TimeFormatter's hour labels under a 12- and 24-hour clock.
 * Dates come from at(), relative to the current day, and expected day and month names come from an
 * English SimpleDateFormat, so the checks hold whatever day the tests run.
 */
package com.welravel.android.skyplus.util;

import static org.junit.Assert.assertEquals;

import com.welravel.android.skyplus.util.time.TimeFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateFormatterTest {

    /**
     * Starts from now and moves to noon before shifting by dayOffset days, so the shift starts at
     * an hour every day has rather than the current one. It then sets the wanted hour and minute;
     * seconds and milliseconds stay as the clock's. Example: at(-1, 13, 30) is yesterday at
     * 1:30pm.
     */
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
        // On the same day as now only the time is shown, and whole hours drop their minutes (9:00
        // becomes 9am). formatTime, given epoch milliseconds, keeps the minutes.
        assertEquals("9am", f.formatRelative(at(0, 9, 0), now));
        assertEquals("1:30pm", DateFormatter.normalizeTime("1:30PM"));
        assertEquals("9:00am", f.formatTime(at(0, 9, 0).getTime()));
    }

    /**
     * English locale so day and month names match the English text the formatter is expected to
     * produce, whatever the JVM's default locale.
     */
    private static String pattern(String p, Date d) {
        return new SimpleDateFormat(p, Locale.ENGLISH).format(d);
    }

    @Test
    public void relativeTimesFurtherAwayShowTheirDay() {
        DateFormatter f = DateFormatter.getInstance();
        Date now = at(0, 12, 0);
        // The distance picks the form: yesterday gets the short day name, six days ahead the full
        // name, and eight days ahead day/month digits. A null date gives the text NULL.
        assertEquals(pattern("EEE", at(-1, 13, 30)) + " 1:30pm", f.formatRelative(at(-1, 13, 30), now));
        assertEquals(pattern("EEEE", at(6, 13, 30)) + " 1:30pm", f.formatRelative(at(6, 13, 30), now));
        assertEquals(pattern("dd/MM", at(8, 13, 0)) + " 1pm", f.formatRelative(at(8, 13, 0), now));
        assertEquals("NULL", f.formatRelative(null, now));
    }

    @Test
    public void todayAndTonightReplaceTheDayName() {
        DateFormatter f = DateFormatter.getInstance();
        assertEquals("Today, 1pm", f.format(at(0, 13, 0), 1));
        assertEquals("Tonight, 8:30pm", f.format(at(0, 20, 30), 1));
        assertEquals(pattern("EEEE", at(2, 13, 0)) + ", 1pm", f.format(at(2, 13, 0), 1));
        // Style 4 switches from Today to Tonight between 6:59pm and 7pm and uses no comma, unlike
        // style 1.
        assertEquals("Today 6:59pm", f.format(at(0, 18, 59), 4));
        assertEquals("Tonight 7pm", f.format(at(0, 19, 0), 4));
        // Style 9 names only today; tomorrow gets its weekday name before the day and full month.
        assertEquals("Today " + pattern("dd MMMMM", at(0, 9, 0)), f.format(at(0, 9, 0), 9));
        assertEquals(pattern("EEEE dd MMMMM", at(1, 9, 0)), f.format(at(1, 9, 0), 9));
    }

    @Test
    public void monthDaysGetTheirOrdinalSuffix() {
        DateFormatter f = DateFormatter.getInstance();
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.AUGUST, 1, 10, 0);
        assertEquals("01st Aug", f.format(c.getTime(), 8));
        c.set(Calendar.DAY_OF_MONTH, 2);
        assertEquals("02nd Aug", f.format(c.getTime(), 8));
        c.set(Calendar.DAY_OF_MONTH, 13);
        // 13 takes th, not rd, while 23 takes rd; days below 10 keep their leading zero, as in
        // 01st.
        assertEquals("13th Aug", f.format(c.getTime(), 8));
        c.set(Calendar.DAY_OF_MONTH, 23);
        assertEquals("23rd Aug", f.format(c.getTime(), 8));
        assertEquals("2026/08/23", f.format(c.getTime(), 0));
    }

    @Test
    public void hourLabelsFollowTheClockFormat() {
        // The first argument is the clock (12 or 24), the second the hour of day. Hour 0 reads
        // 12am and hour 12 reads 12pm, while the 24-hour clock pads to two digits with :00.
        assertEquals("12am", TimeFormatter.formatHour(12, 0));
        assertEquals("11am", TimeFormatter.formatHour(12, 11));
        assertEquals("12pm", TimeFormatter.formatHour(12, 12));
        assertEquals("1pm", TimeFormatter.formatHour(12, 13));
        assertEquals("09:00", TimeFormatter.formatHour(24, 9));
        assertEquals("23:00", TimeFormatter.formatHour(24, 23));
    }
}
