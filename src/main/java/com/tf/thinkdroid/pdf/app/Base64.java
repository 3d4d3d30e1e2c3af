package com.tf.thinkdroid.pdf.app;

/**
 * Base64 for the names the viewer keeps in its preferences: encodeBytes and decode with the
 * option URL_SAFE (16) use '-' and '_' for '+' and '/'. Lines are never broken.
 */
public class Base64 {
    public static final int URL_SAFE = 16;

    private Base64() {
    }

    private static int flags(int options) {
        int f = android.util.Base64.NO_WRAP;
        if ((options & URL_SAFE) != 0) {
            f |= android.util.Base64.URL_SAFE;
        }
        return f;
    }

    public static String encodeBytes(byte[] source, int options) throws java.io.IOException {
        return android.util.Base64.encodeToString(source, flags(options));
    }

    /**
     * Text that is not Base64 is an IOException.
     */
    public static byte[] decode(String s, int options) throws java.io.IOException {
        try {
            return android.util.Base64.decode(s, flags(options));
        } catch (IllegalArgumentException e) {
            throw new java.io.IOException(e.getMessage());
        }
    }
}
