package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * Number text of the engineering functions: up to ten binary, octal or hexadecimal digits, where
 * ten digits with the top bit set stand for a negative number (two's complement). A text that is
 * no such number, a value the base can't hold in ten digits and too few places give #NUM!.
 */
public final class ComplexFormatter {

    private ComplexFormatter() {
    }

    public static long parseHex(String text) {
        return parse(text, 16, 4);
    }

    public static long parseOctal(String text) {
        return parse(text, 8, 3);
    }

    /** The value of up to ten digits in the base (bits per digit), negative past the top bit. */
    private static long parse(String text, int base, int bits) {
        String digits = text.trim();
        if (digits.length() > 10) {
            throw new FunctionException((byte) 5);
        }
        if (digits.length() == 0) {
            return 0;
        }
        long value;
        try {
            value = Long.parseLong(digits, base);
        } catch (NumberFormatException e) {
            throw new FunctionException((byte) 5);
        }
        if (value < 0) {
            throw new FunctionException((byte) 5);
        }
        int width = 10 * bits;
        if (digits.length() == 10 && (value >> (width - 1)) != 0) {
            value -= 1L << width;
        }
        return value;
    }

    public static String toBinary(long value) {
        return format(value, 2, 1, 0);
    }

    public static String toBinary(long value, int places) {
        return format(value, 2, 1, places);
    }

    public static String toBinaryWithPlaces(long value, int places) {
        return format(value, 2, 1, places);
    }

    public static String toOctal(long value) {
        return format(value, 8, 3, 0);
    }

    public static String toOctalWithPlaces(long value, int places) {
        return format(value, 8, 3, places);
    }

    /**
     * The digits of the value, padded with zeros to places (0: none); a negative value is always
     * ten digits.
     */
    private static String format(long value, int base, int bits, int places) {
        int width = 10 * bits;
        long limit = 1L << (width - 1);
        if (value < -limit || value >= limit || places < 0 || places > 10) {
            throw new FunctionException((byte) 5);
        }
        if (value < 0) {
            return Long.toString(value + (1L << width), base).toUpperCase();
        }
        String digits = Long.toString(value, base).toUpperCase();
        if (places > 0) {
            if (digits.length() > places) {
                throw new FunctionException((byte) 5);
            }
            StringBuilder padded = new StringBuilder();
            for (int i = digits.length(); i < places; i++) {
                padded.append('0');
            }
            digits = padded.append(digits).toString();
        }
        return digits;
    }
}
