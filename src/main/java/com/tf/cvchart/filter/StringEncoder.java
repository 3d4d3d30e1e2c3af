package com.tf.cvchart.filter;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the characters of a BIFF string: UTF-16LE when it holds characters beyond Latin-1,
 * otherwise one byte per character (the compressed form).
 */
public final class StringEncoder {

    private StringEncoder() {
    }

    public static byte[] encode(String text, boolean isUnicode) {
        return text.getBytes(isUnicode ? StandardCharsets.UTF_16LE : StandardCharsets.ISO_8859_1);
    }
}
