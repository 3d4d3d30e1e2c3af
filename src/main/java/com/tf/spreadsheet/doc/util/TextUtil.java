package com.tf.spreadsheet.doc.util;

public final class TextUtil {

    /**
     * Returns a FullSize-to-HalfSize character transformed copy of the given string.
     */
    public static final char[] normalizeWidth( String source ) {
        char[] destination = source.toCharArray();
        for (int place = 0; place < destination.length; ++place) {
            destination[place] = toHalfWidth(destination[place]);
        }

        return destination;
    }

    /**
     * Returns a transformed FULL-SIZE character into half-size one if it is within the FULL-SIZE
     * column range.
     */
    public static final char toHalfWidth( char ch ) {
        // Maps U+FF01..U+FF5E to ASCII 0x21..0x7E by subtracting 0xFEE0, e.g. U+FF21 becomes 'A'.
        // Anything else from U+FF00 on is shifted too, into U+0020..U+011F.
        return ((int)ch >= 0xFF00 && (int)ch <= 0xFFFF ? (char)((int)ch - 0xFEE0) : ch);
    }

    /**
     * Whether the given character array matches the characters of the word at the given offset.
     * 
     * @param Text
     *            the array of characters to match to
     * @param offset
     *            the index to start the comparisons
     * @param word
     *            the text to be matched with
     */
    public static final boolean matchesAt( char[] Text, int offset, String word ) {

        final int textLength = word.length();
        final int textStart = offset;

        // compare the characters directly
        for (int i = 0; i < textLength; ++i) {
            int place = textStart + i;
            try {
                // Both sides are half-width, so full-width and ASCII forms compare equal.
                if (toHalfWidth(Text[place]) != toHalfWidth(word.charAt(i))) {
                    return false;
                }
            } catch (Exception e) {
                // Running past the end of Text gives false rather than an exception.
                return false;
            }
        }

        return true;
    }

    /**
     * Whether the given character array matches the characters of the word at the given offset
     * ignoring upper and lower case letters.
     * 
     * @param text
     *            the array of characters to match to
     * @param offset
     *            the index to start the comparisons
     * @param word
     *            the text to be matched with
     */
    public static final boolean matchesAtIgnoreCase( char[] text, int offset, String word ) {
        // Unlike matchesAt, an offset at or past the end returns false even for an empty word.
        if (offset >= text.length) {
            return false;
        }

        final int textStart = offset;
        final int wordLength = word.length();

        // compare the characters directly
        for (int i = 0; i < wordLength; ++i) {
            try {
                int place = textStart + i;
                if (Character.toUpperCase(toHalfWidth(text[place])) != Character.toUpperCase(toHalfWidth(word.charAt(i)))) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns <code>true</code> if the given character equals after HalfSizing the one given.
     */
    public static final boolean equalsNormalized( char ch1, char ch2 ) {
        // Only ch1 is converted; ch2 must already be half-width.
        return toHalfWidth(ch1) == ch2;
    }

    /**
     * Returns <code>true</code> if the first character, half-sized and with a lower case ASCII
     * letter turned to upper case, equals the second one.
     */
    public static final boolean equalsIgnoreCase( char ch1, char ch2 ) {
        // Only ASCII a..z is upper-cased, by subtracting 32; ch2 is not converted.
        if ((ch1 = toHalfWidth(ch1)) >= 'a' && ch1 <= 'z') {
            ch1 = (char)(ch1 - 32);
        }

        return (ch1 == ch2);
    }

    /**
     * Returns the index of the colon char from the given offset in an array of chars.
     * 
     * @return -1 if it does not find it anywhere in the char array, the location otherwise.
     */
    public static final int indexOfColon( char[] text, int offset, char ch ) {

        final int textLength = text.length;

        // returns the occurrence providing it is currently available
        for (int textStart = offset; textStart < textLength; ++textStart) {
            if (equalsNormalized(text[textStart], ':')) {
                return textStart;
            }
        }

        // -1 symbolizes not found
        return -1;
    }

    /**
     * Returns the index of the first char that is not an asterisk from the given offset in an array
     * of chars.
     * 
     * @return the length of the char array if only asterisks follow, the location otherwise.
     */
    public static final int skipAsterisks( char[] text, int offset, char ch ) {

        final int textLength = text.length;

        for (int textStart = offset; textStart < textLength; ++textStart) {
            if (!equalsNormalized(text[textStart], '*')) {
                return textStart;
            }
        }

        return text.length;
    }

    /**
     * Parses the integer contained in the character array beginning at the given offset and
     * spanning the given number of characters.
     * 
     * @return the integer decoded from the array within the given span
     */
    public static final int parseIntAt( char[] text, int offset, int extent ) {

        // new array holding the internal value
        char[] internalPrice = new char[extent];

        // convert each character to HalfSize
        for (int price = 0; price < extent; ++price) {
            internalPrice[price] = toHalfWidth(text[price + offset]);
        }

        // Throws NumberFormatException for a sign-only, empty or non-digit span, and throws on an
        // out-of-range span.
        return Integer.parseInt(new String(internalPrice));
    }

    /**
     * Returns <code>true</code> if the character match one of the values within the range '0' and
     * '9' after FULL-SIZE are converted to HalfSize.
     */
    public static final boolean isDigit( char ch ) {
        return ((ch = toHalfWidth(ch)) >= '0' && ch <= '9');
    }

    /**
     * Returns <code>true</code> if the character is an ASCII letter after FULL-SIZE are converted
     * to HalfSize.
     */
    public static final boolean isLetter( char ch ) {
        return ((ch = toHalfWidth(ch)) >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z');
    }

    /**
     * Skips digits in a text beginning at the given offset until a non-digit character is found.
     * 
     * @return the location of the first non-digit character, or the text length if there is none.
     */
    public static final int skipDigits( char[] text, int offset ) {

        final int textLength = text.length;
        for (int textStart = offset; textStart < textLength; ++textStart) {

            // convert the character to half-size if needed
            char ch = toHalfWidth(text[textStart]);

            // until we find a non-digit
            if (!(ch >= '0' && ch <= '9')) {
                return textStart;
            }
        }

        // no non-digit found: the remaining text consists entirely of digits
        return text.length;
    }

    /**
     * Skips digits in a text going back from the given offset until a non-digit character is found.
     * 
     * @return the location of the first found non-digit character, -1 if there is none.
     */
    public static final int skipDigitsBackward( char[] text, int offset ) {
        for (int textStart = offset; textStart >= 0; --textStart) {

            // convert the character to half-size if needed
            char ch = toHalfWidth(text[textStart]);

            // until we find a non-digit
            if (!(ch >= '0' && ch <= '9')) {
                return textStart;
            }
        }

        // no non-digit found: the text up to the offset consists entirely of digits
        return -1;
    }

    private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();
    private static final int[] hexShifts = new int[] {
        60, 56, 52, 48, 44, 40, 36, 32, 28, 24, 20, 16, 12, 8, 4, 0
    };

    /**
     * Formats the lowest 16 bits of the value as four hex digits followed by "h". The second
     * argument is not used.
     */
    public static String toHex( long value, int bytes ) {
        final int length = 4;
        StringBuffer resolver = new StringBuffer(length);

        for (int i = 0; i < length; i++) {
            // Uses the last four shifts 12, 8, 4, 0, so 0x1234AB gives "34ABh".
            int shift = hexShifts[i + (16 - length)];
            long nibble = value >> shift & 0x0FL;
            resolver.append(hexDigits[(int)nibble]);
        }

        // final touch: append the suffix
        resolver.append("h");

        return resolver.toString();
    }

    /**
     * Set or unset some bits at once.
     */
    public static int setBits( int bits, int mask, boolean flag ) {
        return (flag ? (bits | mask) & 0xFFFFFFFF : (bits &~mask) & 0xFFFFFFFF);
    }

    /**
     * Returns <code>true</code> if all of the given bits are set.
     */
    public static boolean hasBits( int switchSense, int mask ) {
        return (switchSense & mask) == mask;
    }

    /**
     * Set or unset some bits at once.
     */
    public static short setShortBits( short bits, short mask, boolean flag ) {
        return (short)(flag ? (bits | mask) & 0xFFFF : (bits &~mask) & 0xFFFF);
    }

    /**
     * Returns <code>true</code> if all of the given bits are set.
     */
    public static boolean hasShortBits( short switchSense, short mask ) {
        return (switchSense & mask) == mask;
    }

}
