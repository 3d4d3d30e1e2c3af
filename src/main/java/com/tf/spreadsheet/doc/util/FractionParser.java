package com.tf.spreadsheet.doc.util;

import com.tf.spreadsheet.doc.format.TextScanUtil;

public final class FractionParser {

    /**
     * Parses a fraction written as "n/d" or "w n/d" and converts it to a double precision value.
     * 
     * @throws NumberFormatException
     *             if the text is not such a fraction
     */
    public static double parseFraction( char[] text ) {

        try {

            // first step: normalize the string given
            char[] valueText = new char[text.length];

            // replace all FULL-SIZE characters by standard HalfSize characters
            for (int i = 0; i < text.length; ++i) {
                // Same mapping as TextUtil.toHalfWidth, done inline.
                char ch = (char)((int)text[i]);

                // convert the character to half-size if within FULL-SIZE range
                if ((int)ch >= 0xFF00 && (int)ch <= 0xFFFF) {
                    ch = (char)((int)ch - 0xFEE0);
                } else {
                    ch = text[i];
                }

                valueText[i] = ch;
            }

            // The first space or slash decides the form: "1 3/4" or "3/4".
            int index = findSeparator(valueText, 0);
            if (index == -1) {
                throw new NumberFormatException();
            }

            double result;

            char type = valueText[index];

            // whole part, space, numerator "/" denominator
            if (type == ' ') {

                // extract the integer part first
                long integer = Long.parseLong(new String(valueText, 0, index));

                int slash = TextScanUtil.indexOfSlash(valueText, index + 1, '/');
                if (slash == -1) {
                    throw new NumberFormatException();
                }

                long m = Long.parseLong(new String(valueText, index + 1, slash - index - 1));
                // A zero denominator gives infinity or NaN, not an exception, since the division
                // is done in double.
                long l = Long.parseLong(new String(valueText, slash + 1, valueText.length - slash - 1));

                // add the fraction to the magnitude of the integer part, keeping its sign
                result = valueText[0] == '-' ? integer - (double)m / l : integer + (double)m / l;
            }

            // numerator "/" denominator
            else if (type == '/') {
                result = (double)Long.parseLong(new String(valueText, 0, index)) /
                    Long.parseLong(new String(valueText, index+1, valueText.length - index - 1));
            }

            // fail all other accesses with a well-thrown number format exception
            else {
                throw new NumberFormatException();
            }

            return result;
        } catch (NumberFormatException exception) {
            throw exception;
        } catch (Exception exception) {
            // Any other failure, such as a bad slice index, is reported as NumberFormatException.
            throw new NumberFormatException();
        }
    }

    /**
     * Returns the index of the first '<code> </code>' or '<code>/</code>' at or after the given
     * offset.
     * 
     * @param text
     *            the characters to search.
     * @param offset
     *            the location to start searching.
     * @return the location of the separator, or -1 if there is none.
     */
    private static int findSeparator( char[] text, int offset ) {
        try {
            for (;; ++offset) {
                // Running past the end of text throws, which here means no separator was found.
                char ch = text[offset];
                if (ch == ' ' || ch == '/') {
                    break;
                }
            }
        } catch (Exception exception) {
            return -1;
        }

        return offset;
    }

}
