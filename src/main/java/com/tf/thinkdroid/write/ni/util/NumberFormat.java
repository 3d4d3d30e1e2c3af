/*
 * Base for number formatters: a subclass parses a format string into bytes and renders a double
 * from them, and the string overload chains both steps.
 */
package com.tf.thinkdroid.write.ni.util;

public abstract class NumberFormat {
    private static NumberFormat instance;
    public boolean displayZero;
    public boolean is1904;

    public abstract char[] format(byte[] parsedFormat, double number);

    public abstract byte[] parse(String formatString);

    public static synchronized NumberFormat getInstance() {
        return null;
    }

    public char[] format(String aFormatString, double aNumber) {
        return format(parse(aFormatString), aNumber);
    }
}
