package com.tf.cvchart.doc.util;

import com.tf.spreadsheet.doc.format.DateUtil;
import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.spreadsheet.doc.format.SerialNumberConversionException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Utility class for handling the date conversions.<br>
 * <br>
 * 
 */

public final class DateConversionUtil {
    /**
     * Base time of the 1900 date system.
     */
    public static final long EPOCH_1900 = new Date("1900/01/00").getTime();
    /**
     * Base time of the 1904 date system.
     */
    public static final long EPOCH_1904 = new Date("1904/01/00").getTime();

    /**
     * The common calendar.
     */
    private static final GregorianCalendar CALENDAR = (GregorianCalendar) GregorianCalendar.getInstance();

    /**
     * The date formatter.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * the serial number format.
     */
    private static NamedData serialFormatter = null;

    /**
     * convert date to serial number.
     * 
     * @param a_date
     *            date, double.
     * @param a_unit
     *            base unit. <br>
     *            0: day. <br>
     *            1: months. <br>
     *            2: years. <br>
     * @param is_WB1904
     *            is 1904 system.
     * @return serial number.
     * @throws SerialNumberConversionException
     */
    public static int toSerialUnits(double a_date, short a_unit, boolean is_WB1904) throws SerialNumberConversionException {
        // The year and month are always computed, even for unit 0, which does not use them.
        int _year; // as [A_DATE]'s year.
        int _month; // as [A_DATE]'s month
        int _serial; // serial number.

        _year = DateUtil.getYear(is_WB1904, a_date);
        _month = DateUtil.getMonth(is_WB1904, a_date);

        // years since the base year
        _serial = _year - (is_WB1904 ? 1904 : 1900);

        switch (a_unit) {
        case 0:
            // simply casting to int.
            _serial = (int) a_date;
            break;
        case 1:
            // Months since the base year's January, e.g. March 1902 in the 1900 system gives 2*12
            // + 2 = 26.
            _serial = _serial * 12 + (_month - 1);
            break;
        case 2:
            // already counted in years.
            break;
        default:
            throw new IllegalArgumentException("Base unit must be 0, 1, 2");
        }

        return _serial;
    }

    /**
     * convert a value in base units back to a serial number.
     */
    public static int fromSerialUnits(double a_value, short a_unit, boolean is_1904) {
        // The shared static CALENDAR is changed in place, so concurrent calls can interfere with
        // each other.
        double result;
        // start at the base year of the date system.

        CALENDAR.set(is_1904 ? 1904 : 1900, 0, 1);
        // Unit 0 returns the truncated value unchanged; the calendar set above is not used then.
        switch (a_unit) {
        case 0:
            result = (int) a_value;
            break;

        case 1:
            // Constant 2 is Calendar.MONTH; the value is truncated to whole months before it is
            // added.
            CALENDAR.add(2 // MONTH
                    , (int) a_value);
            result = (int) DateUtil.toSerialNumber(is_1904, CALENDAR);
            break;
        case 2:
            // Constant 1 is Calendar.YEAR.
            CALENDAR.add(1, // YEAR
                    (int) a_value);
            result = (int) DateUtil.toSerialNumber(is_1904, CALENDAR);
            break;
        default:
            throw new IllegalArgumentException("base unit must be 0,1,2");
        }

        return (int) result;
    }

}
