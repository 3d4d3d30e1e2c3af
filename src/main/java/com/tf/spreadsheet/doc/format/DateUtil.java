package com.tf.spreadsheet.doc.format;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Date serials of the spreadsheet: days since the start of the date system, the time of day as
 * the fraction. In the 1900 system serial 1 is 1900-01-01 and serial 60 the 29th of February
 * 1900 that spreadsheets count although it never was; in the 1904 system serial 0 is 1904-01-01.
 * Months are 1-12, days of the week 0 (Sunday) to 6.
 */
public final class DateUtil {

    /** Days from 1970-01-01 to the day before serial 1 of the 1900 system's March on. */
    private static final long EPOCH_1900 = -25569;
    private static final long EPOCH_1904 = -24107;
    /** The serial of 9999-12-31 in the 1900 system. */
    private static final double MAX_1900 = 2958466;
    private static final double MAX_1904 = MAX_1900 - 1462;

    private DateUtil() {
    }

    public static boolean isValidSerial(boolean date1904, double serial) {
        return serial >= 0 && serial < (date1904 ? MAX_1904 : MAX_1900);
    }

    public static boolean isValidDate(boolean date1904, double serial) {
        return isValidSerial(date1904, serial);
    }

    static long daysFromCivil(int year, int month, int day) {
        long y = month <= 2 ? year - 1 : year;
        long era = Math.floorDiv(y, 400);
        long yoe = y - era * 400;
        long doy = (153 * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
        long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
        return era * 146097 + doe - 719468;
    }

    static int[] civilFromDays(long days) {
        long z = days + 719468;
        long era = Math.floorDiv(z, 146097);
        long doe = z - era * 146097;
        long yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
        long doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
        long mp = (5 * doy + 2) / 153;
        int day = (int) (doy - (153 * mp + 2) / 5 + 1);
        int month = (int) (mp < 10 ? mp + 3 : mp - 9);
        return new int[] { (int) (yoe + era * 400 + (month <= 2 ? 1 : 0)), month, day };
    }

    public static int daysInMonth(int year, int month) {
        return (int) (daysFromCivil(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1, 1)
                - daysFromCivil(year, month, 1));
    }

    /** The serial of a date; days and months out of range run on into the next ones. */
    public static double dateToSerial(boolean date1904, int year, int month, int day) {
        int m = month - 1;
        year += Math.floorDiv(m, 12);
        month = Math.floorMod(m, 12) + 1;
        if (!date1904 && year == 1900 && month == 2 && day == 29) {
            return 60;
        }
        long days = daysFromCivil(year, month, day);
        if (date1904) {
            return days - EPOCH_1904;
        }
        long serial = days - EPOCH_1900;
        return serial <= 60 ? serial - 1 : serial;
    }

    public static double toSerial(boolean date1904, int year, int month, int day) {
        return dateToSerial(date1904, year, month, day);
    }

    /** The fraction of a day of a time. */
    public static double toSerial(int hour, int minute, int second, int millisecond) {
        return (hour * 3600 + minute * 60 + second + millisecond / 1000.0) / 86400;
    }

    public static double dateTimeToSerial(boolean date1904, int year, int month, int day, int hour, int minute,
            int second, int millisecond) {
        return dateToSerial(date1904, year, month, day) + toSerial(hour, minute, second, millisecond);
    }

    public static double calendarToSerial(boolean date1904, Calendar c) {
        return dateTimeToSerial(date1904, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                c.get(Calendar.SECOND), c.get(Calendar.MILLISECOND));
    }

    public static double toSerialNumber(boolean date1904, Calendar c) {
        return calendarToSerial(date1904, c);
    }

    public static double toSerial(Calendar c) {
        return calendarToSerial(false, c);
    }

    /**
     * Year, month, day and day of the week of a serial; serial 0 of the 1900 system is
     * 1900-01-00.
     */
    public static int[] toDateFields(boolean date1904, double serial) throws SerialNumberConversionException {
        if (!isValidSerial(date1904, serial)) {
            throw new SerialNumberConversionException("No date serial: " + serial);
        }
        long day = (long) Math.floor(serial);
        int[] ymd;
        int weekday;
        if (date1904) {
            ymd = civilFromDays(day + EPOCH_1904);
            weekday = (int) ((day + 5) % 7);
        } else {
            weekday = (int) ((day + 6) % 7);
            if (day == 0) {
                ymd = new int[] { 1900, 1, 0 };
            } else if (day == 60) {
                ymd = new int[] { 1900, 2, 29 };
            } else {
                ymd = civilFromDays(day + EPOCH_1900 + (day < 60 ? 1 : 0));
            }
        }
        return new int[] { ymd[0], ymd[1], ymd[2], weekday };
    }

    public static int[] getDateParts(boolean date1904, double serial) throws SerialNumberConversionException {
        return toDateFields(date1904, serial);
    }

    /** Hour, minute and second of the time of a serial, rounded to the second. */
    public static int[] toTimeFields(double serial) {
        long seconds = Math.round((serial - Math.floor(serial)) * 86400) % 86400;
        return new int[] { (int) (seconds / 3600), (int) (seconds / 60 % 60), (int) (seconds % 60) };
    }

    public static int[] getTimeParts(double serial) {
        return toTimeFields(serial);
    }

    public static int getYear(boolean date1904, double serial) throws SerialNumberConversionException {
        return toDateFields(date1904, serial)[0];
    }

    public static int getMonth(boolean date1904, double serial) throws SerialNumberConversionException {
        return toDateFields(date1904, serial)[1];
    }

    public static int getDayOfWeekIndex(boolean date1904, double serial) throws SerialNumberConversionException {
        return toDateFields(date1904, serial)[3];
    }

    public static Calendar serialToCalendar(boolean date1904, double serial) throws SerialNumberConversionException {
        int[] date = toDateFields(date1904, serial);
        int[] time = toTimeFields(serial);
        Calendar c = new GregorianCalendar(date[0], date[1] - 1, 1, time[0], time[1], time[2]);
        c.add(Calendar.DAY_OF_MONTH, date[2] - 1);
        return c;
    }
}
