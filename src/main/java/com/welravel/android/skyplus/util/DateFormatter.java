/*
 * Formats Dates into English display strings through a process-wide singleton. A static map from
 * integer type keys to SimpleDateFormat patterns is filled once by the private constructor;
 * format(date, type) either applies the pattern for that key or routes some keys to helpers that
 * compare the date with the current time and pick another key, such as a Today or Tonight variant.
 * normalizeTime lowercases AM/PM and drops ':00'. Mapped patterns use Locale.ENGLISH and the
 * default time zone.
 */
package com.welravel.android.skyplus.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatter {
    private static DateFormatter instance;
    private final SimpleDateFormat utcFormatter;

    static {
        // Runs before the formatters declaration is reached in textual order; that declaration has
        // no initializer, so the map filled here is kept, whereas adding one would overwrite it
        // afterwards.
        DateFormatter.instance = new DateFormatter();
    }

    private DateFormatter() {
        super();
        // Guarded so the map is filled only once; keys run from 0 to 23 with no entry for 18,
        // which format handles without a lookup.
        if (DateFormatter.formatters == null) {
            DateFormatter.formatters = new HashMap<Integer, SimpleDateFormat>();
            DateFormatter.formatters.put(0, new SimpleDateFormat(
                    "yyyy/MM/dd", Locale.ENGLISH));
            DateFormatter.formatters.put(1, new SimpleDateFormat(
                    "EEEE, h:mma", Locale.ENGLISH)); // Monday, 1:00PM
            DateFormatter.formatters.put(2, new SimpleDateFormat(
                    "'Today,' h:mma", Locale.ENGLISH)); // Today, 1:00PM
            DateFormatter.formatters.put(3, new SimpleDateFormat(
                    "'Tonight,' h:mma", Locale.ENGLISH)); // Tonight,
            // 8:00PM
            DateFormatter.formatters.put(4, new SimpleDateFormat("EEE h:mma",
                    Locale.ENGLISH)); // Mon 1:00PM
            DateFormatter.formatters.put(5, new SimpleDateFormat(
                    "'Today' h:mma", Locale.ENGLISH)); // Today 1:00PM
            DateFormatter.formatters.put(6, new SimpleDateFormat(
                    "'Tonight' h:mma", Locale.ENGLISH)); // Tonight 8:00PM
            DateFormatter.formatters.put(7, new SimpleDateFormat("EEE, h:mma",
                    Locale.ENGLISH)); // Mon, 1:00PM
            DateFormatter.formatters.put(8, new SimpleDateFormat("MMM",
                    Locale.ENGLISH)); // Aug
            DateFormatter.formatters.put(9, new SimpleDateFormat(
                    "EEEEEEEEE dd MMMMM", Locale.ENGLISH)); // Wednesday 01
            // August
            DateFormatter.formatters.put(10, new SimpleDateFormat("h:mma",
                    Locale.ENGLISH)); // 9:00AM
            DateFormatter.formatters.put(11, new SimpleDateFormat("EEEEEEEEE",
                    Locale.ENGLISH)); // Wednesday
            DateFormatter.formatters.put(12, new SimpleDateFormat("EEE",
                    Locale.ENGLISH)); // Wed
            DateFormatter.formatters.put(13, new SimpleDateFormat("dd MMMMM",
                    Locale.ENGLISH)); // 02 August
            DateFormatter.formatters.put(14, new SimpleDateFormat("h:mma",
                    Locale.ENGLISH)); // 9:00AM
            DateFormatter.formatters.put(15, new SimpleDateFormat(
                    "EEEE h:mma", Locale.ENGLISH)); // EEEE (Monday) h:mma
            // (1:30PM)
            DateFormatter.formatters.put(16, new SimpleDateFormat(
                    "EEE h:mma", Locale.ENGLISH)); // EEE (Mon) h:mma
            // (1:30PM)
            DateFormatter.formatters.put(17, new SimpleDateFormat(
                    "dd/MM h:mma", Locale.ENGLISH)); // dd/MM (18/08) h:mma
            // (1:30PM)
            DateFormatter.formatters.put(19, new SimpleDateFormat(
                    "yyyyMMdd'T'HHmmss'Z'", Locale.ENGLISH)); // 20140710T083000Z
            DateFormatter.formatters.put(20, new SimpleDateFormat(
                    "EEE dd MMM yyyy h:mma", Locale.ENGLISH)); // Wed 02
            // Jan 2013
            // 7:07AM
            DateFormatter.formatters.put(21, new SimpleDateFormat(
                    "h:mma dd/MM", Locale.ENGLISH)); // 7:07AM
            // 02/01
            DateFormatter.formatters.put(22, new SimpleDateFormat("dd",
                    Locale.ENGLISH)); // 12, 09, 03, 01
            DateFormatter.formatters.put(23, new SimpleDateFormat(
                    "EEE d MMM yyyy, h:mmaa", Locale.ENGLISH)); // Wed 2
            // Jan 2013,
            // 7:07AM
        }
        // Kept outside the map and pinned to UTC, while every mapped pattern uses the default time
        // zone.
        this.utcFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", // 2014-02-19T21:30:00
                Locale.ENGLISH);
        this.utcFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static DateFormatter getInstance() {
        return DateFormatter.instance;
    }

    private static HashMap<Integer, SimpleDateFormat> formatters;

    /**
     * Lowercases AM/PM and removes every ':00', so '1:00PM' becomes '1pm' and '1:30PM' becomes
     * '1:30pm'; a ':00' elsewhere in the text is removed too.
     */
    public static String normalizeTime(final String time) {
        String str = time;
        str = str.replace("AM", "am");
        str = str.replace("PM", "pm");
        str = str.replace(":00", "");
        return str;
    }

    /**
     * Uses key 14 (h:mma) and lowercases AM/PM but keeps the minutes, so 9:00AM becomes '9:00am'.
     */
    public String formatTime(final long timestamp) {
        final Date date = new Date(timestamp);
        return this.format(date, Integer.valueOf(14)).replace("AM",
                "am").replace("PM", "pm");
    }

    /**
     * type must be 18 or a key present in the map; any other value makes the lookup return null
     * and the format call throw NullPointerException, and a null type fails when unboxed for the
     * switch.
     */
    public String format(final Date date, final Integer type) {
        String result;
        switch (type) {
            // Keys 1, 4, 9, 11 and 18 compare against new Date(), so the same date can format
            // differently depending on when it is called.
            case 1:
                result = this.formatTonight(date, new Date(), type);
                break;
            case 4:
                result = this.formatToday(date, new Date(), type);
                break;
            case 7:
            case 20:
            case 23:
                result = normalizeTime(DateFormatter.formatters.get(type)
                        .format(date));
                break;
            // Builds an ordinal day from key 22 ('dd') followed by the month from key 8; the day
            // keeps its leading zero, so 2 August gives '02nd Aug', and 11 to 13 fall to the
            // default, giving '11th Aug'.
            case 8: {
                final String day = DateFormatter.formatters.get(22).format(
                        date);
                String text = day + "";
                final int i = Integer.parseInt(day);
                switch (i) {
                    case 1:
                    case 21:
                    case 31:
                        text = day + "st";
                        break;
                    case 2:
                    case 22:
                        text = day + "nd";
                        break;
                    case 3:
                    case 23:
                        text = day + "rd";
                        break;
                    default:
                        text = day + "th";
                        break;
                }
                result = normalizeTime(text + " "
                        + DateFormatter.formatters.get(type).format(date));
                break;
            }
            case 9:
            case 11:
                result = this.formatDay(date, new Date(), type);
                break;
            // 18 has no map entry; formatRelative picks key 14, 15, 16 or 17 instead.
            case 18:
                result = this.formatRelative(date, new Date());
                break;
            default:
                result = DateFormatter.formatters.get(type).format(date);
                break;
        }
        return result;
    }

    /**
     * Compares date with now: the same calendar day gives key 14 ('1:30pm'), earlier gives 16
     * ('Mon 1:30pm'), less than 604800000 ms (seven days) ahead gives 15 ('Wednesday 1:30pm'), and
     * anything later gives 17 ('18/08 1:30pm'). The same-day test comes first, so a time earlier
     * today still gets 14. A null date yields the text 'NULL'.
     */
    public String formatRelative(final Date date, final Date now) {
        String result;
        if (date == null) {
            result = "NULL";
        } else {
            final Calendar calendar = Calendar.getInstance();
            final Calendar today = Calendar.getInstance();
            calendar.setTime(date);
            today.setTime(now);
            Integer type = 14;
            // Today
            if (calendar.get(Calendar.DAY_OF_MONTH) == today
                    .get(Calendar.DAY_OF_MONTH)
                    && calendar.get(Calendar.MONTH) == today
                    .get(Calendar.MONTH)
                    && calendar.get(Calendar.YEAR) == today
                    .get(Calendar.YEAR)) {
                type = 14;
            } else
                // Past: Mon 1:30PM
                if (calendar.getTimeInMillis() < today
                        .getTimeInMillis()) {
                    type = 16;
                } else
                    // In next 7 days: Monday 1:30PM
                    if (calendar.getTimeInMillis() < today
                            .getTimeInMillis()
                            + 604800000L) {
                        type = 15;
                    } else
                        // In future: 18/08 1:30PM
                        {
                            type = 17;
                        }
            result = normalizeTime(DateFormatter.formatters.get(type)
                    .format(date));
        }
        return result;
    }

    /**
     * Used for keys 9 and 11, whose full weekday name ends in 'day'. When date shares today's day
     * of month and month (the year is not compared), the text before the first 'day' becomes 'To',
     * so 'Wednesday 01 August' turns into 'Today 01 August'.
     */
    public String formatDay(final Date date, final Date now, final Integer type) {
        final Calendar calendar = Calendar.getInstance();
        final Calendar today = Calendar.getInstance();
        calendar.setTime(date);
        today.setTime(now);
        String result = DateFormatter.formatters.get(type).format(date);
        if (calendar.get(Calendar.DAY_OF_MONTH) == today
                .get(Calendar.DAY_OF_MONTH)
                && calendar.get(Calendar.MONTH) == today
                .get(Calendar.MONTH)) {
            final int index = result.indexOf("day");
            if (index != -1) {
                final String day = result.substring(0, index);
                result = result.replace(day, "To");
            }
        }
        return result;
    }

    /**
     * Used for key 1. On today's day and month, an hour of 19 or later switches to key 3
     * ('Tonight, 8pm') and earlier hours to key 2 ('Today, 1pm'); other days keep key 1 ('Monday,
     * 1pm'). Date.getHours reads the default time zone, as the Calendar comparison does.
     */
    public String formatTonight(final Date date, final Date now,
                                final Integer type) {
        String result = "";
        final Calendar calendar = Calendar.getInstance();
        final Calendar today = Calendar.getInstance();
        calendar.setTime(date);
        today.setTime(now);
        int resultType = type;
        if (calendar.get(Calendar.DAY_OF_MONTH) == today
                .get(Calendar.DAY_OF_MONTH)
                && calendar.get(Calendar.MONTH) == today
                .get(Calendar.MONTH)) {
            final int d = 19;
            if (date.getHours() >= d) {
                resultType = 3;
            } else {
                resultType = 2;
            }
        }
        result = normalizeTime(DateFormatter.formatters.get(resultType)
                .format(date));
        return result;
    }

    /**
     * Same rules as formatTonight for key 4, but with the comma-free keys 6 ('Tonight 8pm') and 5
     * ('Today 1pm'); other days keep key 4 ('Mon 1pm').
     */
    public String formatToday(final Date date, final Date now, final Integer type) {
        String result = "";
        final Calendar calendar = Calendar.getInstance();
        final Calendar today = Calendar.getInstance();
        calendar.setTime(date);
        today.setTime(now);
        int resultType = type;
        if (calendar.get(Calendar.DAY_OF_MONTH) == today
                .get(Calendar.DAY_OF_MONTH)
                && calendar.get(Calendar.MONTH) == today
                .get(Calendar.MONTH)) {
            final int d = 19;
            if (date.getHours() >= d) {
                resultType = 6;
            } else {
                resultType = 5;
            }
        }
        result = normalizeTime(DateFormatter.formatters.get(resultType)
                .format(date));
        return result;
    }
}
