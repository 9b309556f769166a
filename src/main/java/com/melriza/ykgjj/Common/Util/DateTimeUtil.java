package com.melriza.ykgjj.Common.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date comparisons for the start/end pickers of the query screens ("yyyy-MM-dd").
 */
public class DateTimeUtil {

    private DateTimeUtil() {
    }

    /**
     * Compares two "yyyy-MM-dd" dates: 1 when start is before end, 0 when they are the same
     * day, -1 when start is after end, -2 when either cannot be read.
     */
    public static int isDateStartSmaller(String start, String end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        format.setLenient(false);
        try {
            Date s = format.parse(start);
            Date e = format.parse(end);
            int c = s.compareTo(e);
            return c < 0 ? 1 : (c == 0 ? 0 : -1);
        } catch (ParseException | NullPointerException ex) {
            return -2;
        }
    }
}
