/*
 * Builds a locale's month, day and AM/PM names from the platform's java.text.DateFormatSymbols. It
 * then picks the date and time format lists from the locale's date order and from whether its
 * short time pattern uses a 12-hour clock. Every field is final and set in the constructor. The
 * date order also fixes the short date and month-day formats that reappear in defaultDates and,
 * for 24-hour locales, in the last time format.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.common.i18n.LocaleUtil;
import com.tf.spreadsheet.doc.format.locale.LocaleResources;

import java.util.Locale;

/**
 * Names of months and days and the AM/PM markers of a locale, with the date and time formats the
 * format dialogs offer for it (dateFormatStrings, timeFormatStrings) and its default short, long
 * and month-day date formats (defaultDates). The names come from the platform's locale data.
 */
public final class DateFormatSymbols {

    public final Locale locale;
    public final String[] monthNames;
    public final String[] shortMonthNames;
    /** Sunday first. */
    public final String[] dayNames;
    public final String[] shortDayNames;
    public final String[] amPmMarkers;
    public final String[] dateFormatStrings;
    public final String[] timeFormatStrings;
    public final String[] defaultDates;

    public DateFormatSymbols() {
        this(LocaleUtil.getLocale());
    }

    public DateFormatSymbols(Locale locale) {
        this.locale = locale;
        // A locale with no language, such as Locale.ROOT, takes its names and patterns from en_US,
        // while the locale field keeps the one passed in.
        Locale names = locale.getLanguage().length() == 0 ? Locale.US : locale;
        java.text.DateFormatSymbols symbols = java.text.DateFormatSymbols.getInstance(names);
        // getMonths gives thirteen entries for the Gregorian calendar, the last one empty, so only
        // the first twelve are kept.
        monthNames = copy(symbols.getMonths(), 0, 12);
        shortMonthNames = copy(symbols.getShortMonths(), 0, 12);
        // Weekday arrays are indexed from Calendar.SUNDAY (1) to SATURDAY (7) with index 0 empty,
        // so copying from 1 gives Sunday first.
        dayNames = copy(symbols.getWeekdays(), 1, 7);
        shortDayNames = copy(symbols.getShortWeekdays(), 1, 7);
        amPmMarkers = names.getLanguage().equals("en") ? new String[] { "AM", "PM" } : symbols.getAmPmStrings();

        String order = LocaleResources.dateOrder(names);
        // The 'h' pattern letter is the 1-12 hour, so a pattern such as "h:mm a" makes this true
        // and "HH:mm" makes it false.
        boolean twelveHours = ((java.text.SimpleDateFormat) java.text.DateFormat.getTimeInstance(
                java.text.DateFormat.SHORT, names)).toPattern().indexOf('h') >= 0;
        String shortDate;
        String monthDay;
        if (order.equals("dmy")) {
            shortDate = "dd/mm/yyyy";
            monthDay = "d-mmm";
            dateFormatStrings = new String[] { shortDate, "[$-F800]dddd, mmmm dd, yyyy", "d/m;@", "d/m/yy;@",
                "dd/mm/yy;@", "d-mmm;@", "d-mmm-yy;@", "dd-mmm-yy;@", "mmm-yy;@", "mmmm-yy;@", "d mmmm yyyy;@",
                "d/m/yy h:mm;@", "dd/mm/yyyy;@", "d-mmm-yyyy;@" };
        } else if (order.equals("ymd")) {
            shortDate = "yyyy-mm-dd";
            monthDay = "m-d";
            dateFormatStrings = new String[] { shortDate, "[$-F800]dddd, mmmm dd, yyyy", "yyyy-mm-dd;@",
                "yy-mm-dd;@", "m-d;@", "yyyy-m-d;@", "mmm-yy;@", "yyyy-mm-dd h:mm;@" };
        } else {
            shortDate = "m/d/yyyy";
            monthDay = "d-mmm";
            dateFormatStrings = new String[] { shortDate, "[$-F800]dddd, mmmm dd, yyyy", "m/d;@", "m/d/yy;@",
                "mm/dd/yy;@", "[$-409]d-mmm;@", "[$-409]d-mmm-yy;@", "[$-409]dd-mmm-yy;@", "[$-409]mmm-yy;@",
                "[$-409]mmmm-yy;@", "[$-409]mmmm d, yyyy;@", "[$-409]m/d/yy h:mm AM/PM;@", "m/d/yy h:mm;@",
                "[$-409]mmmmm;@", "[$-409]mmmmm-yy;@", "m/d/yyyy;@", "[$-409]d-mmm-yyyy;@" };
        }
        // In the 24-hour list the last entry joins the locale's short date to the time, e.g.
        // "dd/mm/yyyy h:mm;@" for day-first order.
        timeFormatStrings = twelveHours
                ? new String[] { "[$-F400]h:mm:ss AM/PM", "h:mm;@", "[$-409]h:mm AM/PM;@", "h:mm:ss;@",
                    "[$-409]h:mm:ss AM/PM;@", "mm:ss.0;@", "[h]:mm:ss;@", "[$-409]m/d/yy h:mm AM/PM;@",
                    "m/d/yy h:mm;@" }
                : new String[] { "[$-F400]h:mm:ss", "h:mm;@", "h:mm:ss;@", "mm:ss.0;@", "[h]:mm:ss;@",
                    shortDate + " h:mm;@" };
        defaultDates = new String[] { shortDate, "[$-F800]dddd, mmmm dd, yyyy", monthDay };
    }

    private static String[] copy(String[] source, int from, int count) {
        String[] result = new String[count];
        System.arraycopy(source, from, result, 0, count);
        return result;
    }
}
