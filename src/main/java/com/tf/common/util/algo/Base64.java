package com.tf.common.util.algo;

/**
 * Base64 conversions of the values that XML documents carry (key data of encrypted files).
 */
public final class Base64 {

    private Base64() {
    }

    /** The bytes of Base64 text; white space in the text is skipped. */
    public static byte[] base64ToByteArray(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
