/*
 * Formats and parses the timestamp strings the app shows, such as "2016-07-27T17:35:10.000+08:00".
 * parseDateTime turns such a string into a Date in the device's default time zone, and daysSince,
 * formatRelativeTime and formatDateChinese build on it. The regex-based splitters cut the same
 * shape of string into date and hour:minute without parsing it. formatIso8601 and
 * getCurrentTimestamp go the other way, from milliseconds to text.
 */
package com.veltadex.onigiri.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateTimeUtils {

    /**
     * Group 1 is everything before the first 'T'. Group 2 is the first hour:minute pair, since
     * neither side of the colon run may hold '.' or ':'. For "2016-07-27T17:35:10.000+08:00" the
     * groups are "2016-07-27" and "17:35", and ".*" takes the rest.
     */
    private static final Pattern DATE_TIME_PATTERN = Pattern.compile("^([^T]*)T([^.\\:]*[\\:]+[^.\\:]*).*$");

    /**
     * Both dates are moved to local midnight before subtracting, so only calendar days count: a =
     * 27 Jul 23:00 and b = 28 Jul 01:00 gives 1. The result is positive when b is later than a.
     */
    public static int daysBetween(Date a, Date b) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(a);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(b);
        cal2.set(Calendar.HOUR_OF_DAY, 0);
        cal2.set(Calendar.MINUTE, 0);
        cal2.set(Calendar.SECOND, 0);
        cal2.set(Calendar.MILLISECOND, 0);
        return (int) ((cal2.getTime().getTime() - cal.getTime().getTime()) / (1000 * 60 * 60 * 24));
    }

    public static CharSequence formatDuration(long duration) {
        // duration in milliseconds
        long seconds = Math.round(duration / 1000.0) % 60;
        long minutes = Math.round(duration / 1000.0) / 60;
        StringBuilder sb = new StringBuilder();
        if (minutes > 0) {
            sb.append(minutes).append("' ");
        }
        sb.append(seconds).append("''");
        return sb.toString();
    }

    /**
     * Split date time with four spaces.
     * e.g. 2016-07-27T17:35:10.000+08:00 => 2016-07-27    17:35
     */
    public static CharSequence splitDateTime(CharSequence dateTime) {
        Matcher m = DATE_TIME_PATTERN.matcher(dateTime);
        if (m.matches() && m.groupCount() >= 2) {
            String date = m.group(1);
            String time = m.group(2);
            return date + "    " + time;
        }
        // Input that does not match the pattern is returned unchanged.
        return dateTime;
    }

    /**
     * Format date time in Chinese style.
     * e.g. 2016-07-27T17:35:10.000+08:00 => 2016年07月27日 17:35
     */
    public static CharSequence formatChineseDateTime(String dateTime) {
        String formatted = dateTime;
        // Only strings of exactly 32 characters are reformatted, such as the microsecond form
        // "2016-07-27T17:35:10.000000+08:00" that formatIso8601 produces. Null or any other length
        // comes back unchanged.
        if (dateTime != null && dateTime.length() == 32) {
            // The fraction and offset are dropped, so the wall-clock time is read in the default
            // zone. If parsing fails, this 19-character space-joined string is what gets returned.
            formatted = dateTime.substring(0, 19).replace("T", " ");
            // Each call builds its own formatter instances and re-points them with applyPattern,
            // so no formatter is shared between calls.
            SimpleDateFormat sdfIn = (SimpleDateFormat) DateFormat.getDateInstance();
            sdfIn.applyPattern("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdfOut = (SimpleDateFormat) DateFormat.getDateInstance();
            sdfOut.applyPattern("yyyy年MM月dd日 HH:mm");
            Date date;
            try {
                date = sdfIn.parse(formatted);
                formatted = sdfOut.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return formatted;
    }

    public static String getCurrentTimestamp() {
        long timestamp = System.currentTimeMillis();
        // 'Z' writes the offset with no colon, e.g. "+0800", unlike the "+08:00" form that
        // formatIso8601 writes.
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault()
        );
        return sdf.format(new Date(timestamp));
    }

    /**
     * Used by formatRelativeTime to zero-pad calendar fields, e.g. 7 becomes "07".
     */
    private static String padTwoDigits(int number) {
        return String.format(Locale.getDefault(), "%02d", number);
    }

    /**
     * Split date time with two spaces, and change "-" to ".".
     * e.g. 2016-07-27T17:35:10.000+08:00 => 2016.07.27  17:35
     */
    public static CharSequence formatDateDots(CharSequence dateTime) {
        Matcher m = DATE_TIME_PATTERN.matcher(dateTime);
        if (m.matches() && m.groupCount() >= 2) {
            String date = m.group(1);
            String time = m.group(2);
            // Hyphens are replaced across the whole joined string, so
            // "2016-07-27T17:35:10.000+08:00" becomes "2016.07.27  17:35".
            return (date + "  " + time).replace("-", ".");
        }
        return dateTime;
    }

    /**
     * Format time relative to current system time.
     */
    public static CharSequence formatRelativeTime(String dateTime) {
        // The input must be something parseDateTime can read, because its Date is passed straight
        // to setTime.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parseDateTime(dateTime));
        Calendar currentCalendar = Calendar.getInstance();
        long currentTimestamp = currentCalendar.getTimeInMillis();
        long timestamp = calendar.getTimeInMillis();
        long diff = currentTimestamp - timestamp;
        String outputString = "";
        // A timestamp in the future gives a negative diff and also lands in this first branch.
        if (diff <= 60 * 1000) {
            outputString = "刚刚";
        } else if (diff <= 60 * 60 * 1000) {
            // Minutes are floored: a diff of 150000 ms gives 2.
            int mins = (int) (diff / (60 * 1000));
            outputString = String.valueOf(mins) + "分钟前";
        } else if (diff <= 24 * 60 * 60 * 1000) {
            StringBuilder stringBuilder = new StringBuilder();
            // Within 24 hours, a different day of the month gets the prefix. Now 2016-07-28 09:00
            // and an event at 2016-07-27 22:30 give the prefix followed by "22:30".
            if (calendar.get(Calendar.DAY_OF_MONTH) != currentCalendar.get(Calendar.DAY_OF_MONTH)) {
                stringBuilder.append("昨天 ");
            }
            stringBuilder.append(padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)))
                    .append(":").append(padTwoDigits(calendar.get(Calendar.MINUTE)));
            outputString = stringBuilder.toString();
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            // Older entries show "MM.dd HH:mm", with "yyyy." in front only when the year differs
            // from the current one.
            if (calendar.get(Calendar.YEAR) != currentCalendar.get(Calendar.YEAR)) {
                stringBuilder.append(calendar.get(Calendar.YEAR)).append(".");
            }
            stringBuilder.append(padTwoDigits(calendar.get(Calendar.MONTH) + 1))
                    .append(".")
                    .append(padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)))
                    .append(" ")
                    .append(padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)))
                    .append(":")
                    .append(padTwoDigits(calendar.get(Calendar.MINUTE)));
            outputString = stringBuilder.toString();
        }
        return outputString;
    }

    /**
     * The patterns are tried in order. If the runtime's SimpleDateFormat rejects a pattern letter,
     * the constructor throws IllegalArgumentException and the next pattern is tried. The result is
     * null only if all three fail. With the first pattern, 17:35:10.123 in a +08:00 zone becomes
     * "2016-07-27T17:35:10.123000+08:00", where the literal "000" pads milliseconds to six digits.
     */
    public static String formatIso8601(long timestamp) {
        String formatted = null;
        try {
            // no ':' before milliseconds
            formatted = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'000'XXX", Locale.getDefault()
            ).format(new Date(timestamp));
        } catch (IllegalArgumentException ignored) {}
        if (formatted == null) {
            try {
                formatted = new SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.getDefault()
                ).format(new Date(timestamp));
            } catch (IllegalArgumentException ignored) {}
        }
        if (formatted == null) {
            try {
                formatted = new SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.getDefault()
                ).format(new Date(timestamp));
            } catch (IllegalArgumentException ignored) {}
        }
        return formatted;
    }

    /**
     * Split date time with two spaces, and change "-" to ".".
     * e.g. 2016-07-27T17:35:10.000+08:00 => 2016.07.27  17:35
     */
    public static CharSequence formatDateDots2(CharSequence dateTime) {
        Matcher m = DATE_TIME_PATTERN.matcher(dateTime);
        if (m.matches() && m.groupCount() >= 2) {
            String date = m.group(1);
            String time = m.group(2);
            return (date + "  " + time).replace("-", ".");
        }
        return dateTime;
    }

    public static Date parseDateTime(String dateTime) {
        Date result = null;
        // The string must be longer than 19 characters, so a bare "2016-07-27T17:35:10" is
        // rejected. Only the first 19 characters are read, so any fraction or offset is ignored
        // and the time is taken in the device's default zone.
        if (dateTime != null && dateTime.length() > 19) {
            String s = dateTime.substring(0, 19).replace("T", " ");
            SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance();
            sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
            try {
                result = sdf.parse(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This is null for null input, input that is too short, or input that cannot be parsed; a
        // parse failure also prints its stack trace.
        return result;
    }

    /**
     * Now is passed first to daysBetween, so past dates give negative counts: yesterday gives -1.
     * Unparseable input also returns -1.
     */
    public static int daysSince(String dateTime) {
        Date dateTimeObject = parseDateTime(dateTime);
        int daysSince = -1;
        if (dateTimeObject != null) {
            Date currentTime = new Date();
            currentTime.setTime(System.currentTimeMillis());
            daysSince = daysBetween(currentTime, dateTimeObject);
        }
        return daysSince;
    }

    public static String formatDateChinese(String dateTime) {
        Date dateTimeObject = parseDateTime(dateTime);
        String formatted = "";
        // Unparseable input yields an empty string; otherwise the result looks like "2016年07月27日".
        if (dateTimeObject != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
            formatted = sdf.format(dateTimeObject);
        }
        return formatted;
    }

}
