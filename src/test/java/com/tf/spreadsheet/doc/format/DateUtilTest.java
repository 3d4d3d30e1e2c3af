/*
 * Checks DateUtil's conversions between year, month and day and serial day numbers in both the
 * 1900 and the 1904 systems. The 1900 system gives its extra leap day serial 60, so the serials on
 * either side of it are 59 and 61. A negative serial must raise SerialNumberConversionException.
 */
package com.tf.spreadsheet.doc.format;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilTest {

    @Test
    public void dateToSerialCountsThe1900LeapDay() {
        assertEquals(1, DateUtil.dateToSerial(false, 1900, 1, 1), 0);
        assertEquals(59, DateUtil.dateToSerial(false, 1900, 2, 28), 0);
        assertEquals(60, DateUtil.dateToSerial(false, 1900, 2, 29), 0);
        assertEquals(61, DateUtil.dateToSerial(false, 1900, 3, 1), 0);
        assertEquals(45351, DateUtil.dateToSerial(false, 2024, 2, 29), 0);
        // months past December run on into the next year
        assertEquals(DateUtil.dateToSerial(false, 2025, 1, 31), DateUtil.dateToSerial(false, 2024, 13, 31), 0);
        assertEquals(0, DateUtil.dateToSerial(true, 1904, 1, 1), 0);
        // The 1904 system counts its own first day as 0, so the same day is 1462 lower than in the
        // 1900 system.
        assertEquals(45351 - 1462, DateUtil.dateToSerial(true, 2024, 2, 29), 0);
    }

    @Test
    public void serialToDateGivesYearMonthDayAndWeekday() throws Exception {
        // The fourth field is a weekday index; every assert fits (serial − 1) mod 7, for example
        // (45351 − 1) mod 7 = 4, and the .75 fraction leaves the day unchanged.
        assertArrayEquals(new int[] { 2024, 2, 29, 4 }, DateUtil.toDateFields(false, 45351.75));
        assertArrayEquals(new int[] { 1900, 2, 28, 2 }, DateUtil.toDateFields(false, 59));
        assertArrayEquals(new int[] { 1900, 2, 29, 3 }, DateUtil.toDateFields(false, 60));
        assertArrayEquals(new int[] { 1900, 3, 1, 4 }, DateUtil.toDateFields(false, 61));
        assertArrayEquals(new int[] { 2024, 2, 29, 4 }, DateUtil.toDateFields(true, 45351 - 1462));
    }

    @Test(expected = SerialNumberConversionException.class)
    public void negativeSerialIsNoDate() throws Exception {
        DateUtil.toDateFields(false, -1);
    }
}
