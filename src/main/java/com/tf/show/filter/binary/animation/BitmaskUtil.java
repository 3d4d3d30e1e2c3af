package com.tf.show.filter.binary.animation;

/**
 * Bit tests of the masks and flags of the binary text records, and the characters of a text
 * atom.
 */
public final class BitmaskUtil {

    private BitmaskUtil() {
    }

    /** Whether any bit of mask is set in flags. */
    public static boolean isSet(int flags, int mask) {
        return (flags & mask) != 0;
    }

    public static boolean isFlagSet(int flags, int mask) {
        return isSet(flags, mask);
    }

    /**
     * The characters of a text atom: paragraphs end at '\r' in the binary text, where the model
     * ends them with '\n'.
     */
    public static char[] toChars(String text) {
        return text.replace('\n', '\r').toCharArray();
    }

    public static char[] toTextChars(String text) {
        return toChars(text);
    }
}
