/*
 * Converts a list of Integers, Doubles, Calendars and Characters into a compact double array.
 * Calendars become date serials and Characters are dropped; any other element type makes the whole
 * call return null.
 */
package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.format.DateUtil;

import java.util.Calendar;

public final class NumericArgs
{
    public static double[] toDoubleArray(Object[] values) {
        double[] numbers = new double[values.length];
        double[] result = null;
        for (int i = 0; i < values.length; i++) {
            if ((values[i] instanceof Integer) || (values[i] instanceof Double)) {
                numbers[i] = ((Number) values[i]).doubleValue();
            } else if (values[i] instanceof Calendar) {
                try {
                    // If the conversion throws, the slot keeps its default 0.0 and stays in the
                    // result.
                    numbers[i] = DateUtil.toSerial((Calendar) values[i]);
                } catch (Exception e) {
                }
            } else if (values[i] instanceof Character) {
                // marks the entry to be dropped from the result
                numbers[i] = -1.7976931348623157E308d;
            } else {
                // Any other element, including null, ends the call with null instead of a partial
                // array.
                return null;
            }
        }
        int count = 0;
        for (int i = 0; i < numbers.length; i++) {
            if (numbers[i] != -1.7976931348623157E308d) {
                count++;
            }
        }
        double[] filtered = new double[count];
        int target = 0;
        int source = 0;
        // Copies unmarked values in order and stops once filtered is full, so trailing markers are
        // never read; for example [1, 'x', 2.5] gives count 2 and the result [1.0, 2.5].
        while (true) {
            if (target >= filtered.length) {
                result = filtered;
                break;
            } else if (numbers[source] != -1.7976931348623157E308d) {
                filtered[target] = numbers[source];
                target++;
                source++;
            } else {
                source++;
            }
        }
        return result;
    }
}
