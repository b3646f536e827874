package com.welravel.android.skyplus.util.time;

/**
 * Labels of the hours of the guide's time bar.
 */
public class TimeFormatter {
    /**
     * format 24 gives "00:00".."23:00"; any other gives "12am", "1am" .. "11pm".
     */
    public static String formatHour(int format, int hour) {
        hour = ((hour % 24) + 24) % 24;
        if (format == 24) {
            return (hour < 10 ? "0" : "") + hour + ":00";
        }
        int twelve = hour % 12 == 0 ? 12 : hour % 12;
        return twelve + (hour < 12 ? "am" : "pm");
    }
}
