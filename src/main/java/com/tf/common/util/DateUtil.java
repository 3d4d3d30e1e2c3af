package com.tf.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates of office documents' properties (W3C date and time, as in "2012-03-05T09:30:00Z").
 */
public final class DateUtil {

    private DateUtil() {
    }

    /**
     * The date of a W3C date and time: a date, or a date and time with seconds, optional fraction
     * and a zone ("Z" or an offset); without a zone the time is UTC.
     */
    public static Date parse(String text) throws ParseException {
        String s = text.trim();
        if (s.length() <= 10) {
            return format("yyyy-MM-dd").parse(s);
        }
        String zone = "+0000";
        if (s.endsWith("Z")) {
            s = s.substring(0, s.length() - 1);
        } else if (s.length() > 19 && (s.charAt(s.length() - 6) == '+' || s.charAt(s.length() - 6) == '-')
                && s.charAt(s.length() - 3) == ':') {
            zone = s.substring(s.length() - 6, s.length() - 3) + s.substring(s.length() - 2);
            s = s.substring(0, s.length() - 6);
        }
        int dot = s.indexOf('.');
        if (dot > 0) {
            s = s.substring(0, dot);
        }
        return format("yyyy-MM-dd'T'HH:mm:ssZ").parse(s + zone);
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format;
    }
}
