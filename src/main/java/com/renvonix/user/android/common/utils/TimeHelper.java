package com.renvonix.user.android.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class TimeHelper {
    private static final String FORMAT_ISO8601 = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String DD_MM_YYYY = "dd/MM/yyyy";

    /**
     * get current timestamp
     *
     * @return current time
     */
    public static long getCurrentTimestamp() {
        // Returns seconds, not milliseconds, which is the unit getCreatedAt(long) expects.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * get string of today
     *
     * @return today string
     */
    public static String getToday() {
        // Uses the device time zone, unlike the other formatters here, which use UTC.
        return new SimpleDateFormat(DD_MM_YYYY, Locale.getDefault()).format(new Date());
    }

    /**
     * change to timestamp value
     *
     * @param strValue string value
     * @return timestamp value
     */
    public static long getTimestamp(String strValue) {
        // Input is read as UTC. Parsing stops after the seconds, so trailing fraction or zone text
        // is ignored. Null or unparseable input returns 0.
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_ISO8601, Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        long result = 0;

        try {
            Date date = sdf.parse(strValue);

            if (date != null) {
                result = date.getTime() / 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * get formatted date string from ISO8601 string
     *
     * @param strValue string value
     * @return formatted date string
     */
    public static String getCreatedAt(String strValue) {
        if (StringHelper.isEmpty(strValue)) {
            return "";
        }

        // Parsing stops after the seconds, so a fraction of any length, or none, is ignored and
        // never read as a millisecond count that could move the day near midnight.
        SimpleDateFormat sdfStr = new SimpleDateFormat(FORMAT_ISO8601, Locale.ENGLISH);
        sdfStr.setTimeZone(TimeZone.getTimeZone("UTC"));

        String result = "";

        try {
            Date date = sdfStr.parse(strValue);

            SimpleDateFormat sdfDate = new SimpleDateFormat(DD_MM_YYYY, Locale.getDefault());
            // Also formatted in UTC, so the day shown is the input's UTC day, not the device's
            // local day.
            sdfDate.setTimeZone(TimeZone.getTimeZone("UTC"));

            if (date != null) {
                result = sdfDate.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * get formatted date string from timestamp
     *
     * @param value timestamp
     * @return formatted date string
     */
    public static String getCreatedAt(long value) {
        // value is in seconds. The multiplication is done in long, so it does not overflow int.
        Date date = new Date(value * 1000);

        SimpleDateFormat sdf = new SimpleDateFormat(DD_MM_YYYY, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        return sdf.format(date);
    }

    public static String getFormattedDateFromISOString(String data) {
        DateTime dateTime = getDateFromISOString(data);
        return dateTime == null ? "" : getDateTodayString(dateTime);
    }

    public static String getDateTodayString(DateTime dateTime) {
        DateTime today = new DateTime();

        // Both values are compared by calendar day in the default zone; the parser converts the
        // parsed offset into that zone.
        boolean isToday = today.withTimeAtStartOfDay().isEqual(dateTime.withTimeAtStartOfDay());

        // Today's entries show only the time, such as "03:05PM". Other days are prefixed with the
        // month and day.
        String dayText = isToday ? "" : dateTime.toString("MMM. dd ");

        return dayText.concat(dateTime.toString("hh:mma"));
    }

    /**
     * Takes ISO text with or without milliseconds and offset. Returns null on unparseable input, and
     * getDateTodayString cannot take null.
     */
    public static DateTime getDateFromISOString(String data) {
        DateTimeFormatter formatter = ISODateTimeFormat.dateTimeParser();
        DateTime dateTime = null;
        try {
            dateTime = formatter.parseDateTime(data);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return dateTime;
    }
}
