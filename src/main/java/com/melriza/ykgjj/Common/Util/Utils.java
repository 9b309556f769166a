package com.melriza.ykgjj.Common.Util;

import android.widget.ListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps of the online consulting chat (在线咨询) and the list-height helper.
 */
public class Utils {
    /** Message time: "yyyy-MM-dd HH:mm:ss". */
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /** Minute time, the unit in which the chat service compares connect and loss times. */
    private static final String MINUTE_PATTERN = "yyyy-MM-dd HH:mm";

    private Utils() {
    }

    /** See {@link ListViewUtils#setListViewHeightBasedOnChildren(ListView)}. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListViewUtils.setListViewHeightBasedOnChildren(listView);
    }

    /** The current time as a chat message date, "yyyy-MM-dd HH:mm:ss". */
    public static String getZxzxDate() {
        return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(new Date());
    }

    /** The current time to the minute, "yyyy-MM-dd HH:mm". */
    public static String getZxzxTime() {
        return new SimpleDateFormat(MINUTE_PATTERN, Locale.CHINA).format(new Date());
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm" time (as from {@link #getZxzxTime()}); seconds are zero. An
     * unreadable string gives the current minute.
     */
    public static Calendar strToCalendar(String str) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(new SimpleDateFormat(MINUTE_PATTERN, Locale.CHINA).parse(str));
        } catch (ParseException | NullPointerException e) {
            cal.set(Calendar.SECOND, 0);
        }
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /** Parses the first 16 characters of a chat message date, "yyyy-MM-dd HH:mm". */
    public static Calendar strToZxzxCalendar(String str) {
        return strToCalendar(str);
    }
}
