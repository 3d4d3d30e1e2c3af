package com.tf.spreadsheet.doc.format;

import com.tf.common.i18n.LocaleUtil;

/**
 * What the last formatted value still needs once the engine is done: digit shaping, bidi
 * ordering, Thai digits, or a calendar (era, year, month, day) other than the Gregorian one.
 * NumberFormatter clears the flags after each value.
 */
public final class FormatFlags {

    public static boolean calendarPending;
    public static boolean eraPending;
    public static boolean yearPending;
    public static boolean dayPending;
    public static boolean monthPending;
    public static boolean bidiPending;
    public static boolean thaiDigitsPending;
    public static boolean thaiEraPending;
    public static boolean thaiYearPending;
    public static boolean shapingPending;

    private static DateFormatSymbols symbols;

    private FormatFlags() {
    }

    /** The date symbols of the current locale. */
    public static synchronized DateFormatSymbols getSymbols() {
        if (symbols == null || !symbols.locale.equals(LocaleUtil.getLocale())) {
            symbols = new DateFormatSymbols(LocaleUtil.getLocale());
        }
        return symbols;
    }

    /**
     * Notes what a locale id of a format ([$-lcid]) asks for: bits 24-31 the digits, 16-23 the
     * calendar, 0-15 the language.
     */
    static void setLocale(int lcid) {
        int digits = (lcid >>> 24) & 0xff;
        int calendar = (lcid >>> 16) & 0xff;
        int language = lcid & 0x3ff;
        if (digits == 0x0D) {
            thaiDigitsPending = true;
        } else if (digits == 0x02) {
            shapingPending = true;
        }
        if (calendar == 0x07) {
            calendarPending = true;
            thaiYearPending = true;
            yearPending = true;
        }
        if (language == 0x01 || language == 0x0D) {
            bidiPending = true;
        }
    }
}
