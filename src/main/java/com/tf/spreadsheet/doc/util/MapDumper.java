/*
 * Renders a map as readable text, one " - key : value" line per entry, using the private toHex
 * helper so integer values appear both as fixed-width hex and in decimal.
 */
package com.tf.spreadsheet.doc.util;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class MapDumper {

    /**
     * Digit characters indexed by nibble value 0 to 15.
     */
    private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    /**
     * Right-shift amounts for the sixteen nibbles of a long, most significant first; toHex uses
     * only the trailing entries it needs.
     */
    private static final int[] hexShifts = new int[] {
        60, 56, 52, 48, 44, 40, 36, 32, 28, 24, 20, 16, 12, 8, 4, 0
    };

    /**
     * Returns a string which lists the keys and values of the given map, one per line.
     */

    public static String dump( Map ht ) {

        StringBuffer tmpstr = new StringBuffer();
        Set keys = ht.keySet();

        Iterator it = keys.iterator();
        while (it.hasNext()) {

            // get the key
            String key = (String)it.next();
            // Every key is cast to String, so a map holding any other key type fails with
            // ClassCastException; lines come out in the key set's iteration order.
            Object value = ht.get(key);

            tmpstr.append(" - " + key + " : ");

            // get the value
            if (value instanceof String) {
                tmpstr.append(value);
            } else if (value instanceof Integer) {
                // Integers get 8 hex digits, bytes 2, shorts 4 and longs 16; for example Integer
                // 26 becomes "0000001Ah(26)".
                int ivalue = ((Integer)value).intValue();
                tmpstr.append(toHex(ivalue, 8));
                tmpstr.append("(");
                tmpstr.append(ivalue);
                tmpstr.append(")");
            } else if (value instanceof Byte) {
                byte bvalue = ((Byte)value).byteValue();
                tmpstr.append(toHex(bvalue, 2));
                tmpstr.append("(");
                tmpstr.append(bvalue);
                tmpstr.append(")");
            } else if (value instanceof Short) {
                short svalue = ((Short)value).shortValue();
                tmpstr.append(toHex(svalue, 4));
                tmpstr.append("(");
                tmpstr.append(svalue);
                tmpstr.append(")");
            } else if (value instanceof Long) {
                long lvalue = ((Long)value).longValue();
                tmpstr.append(toHex(lvalue, 16));
                tmpstr.append("(");
                tmpstr.append(lvalue);
                tmpstr.append(")");
            } else if (value instanceof Double) {
                double dvalue = ((Double)value).doubleValue();
                tmpstr.append(dvalue);
            } else if (value instanceof Boolean) {
                boolean bvalue = ((Boolean)value).booleanValue();
                tmpstr.append((bvalue) ? "true" : "false");
            }
            // A null value or any type not tested above leaves only the key prefix on its line.
            tmpstr.append("\n");
        }
        return tmpstr.toString();

    } // dump()

    /**
     * Formats the lowest <i>bytes</i> hex digits of the value followed by "h".
     */
    private static String toHex( long value, int bytes ) {

        StringBuffer resolver = new StringBuffer(bytes);
        for (int i = 0; i < bytes; i++) {
            // Starting at index 16 - bytes picks the last bytes entries, so digits run from most
            // to least significant; value 255 with 4 digits uses shifts 12, 8, 4, 0 and gives
            // "00FFh", and a byte -1 is sign-extended, so with 2 digits it gives "FFh".
            int shiftby = hexShifts[16 - bytes + i];
            long nibble = (value >> shiftby ) & 0xF;
            resolver.append(hexDigits[(int)nibble]);
        }

        resolver.append("h");

        return resolver.toString();
    }
}
