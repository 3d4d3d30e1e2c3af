package com.tf.common.util.algo;

import java.io.IOException;
import java.util.Base64;

/**
 * Decodes Base64 text; line breaks in the text are skipped.
 */
public class BASE64Decoder {

    public static BASE64Decoder create$() {
        return new BASE64Decoder();
    }

    /** @throws IOException when the text is not Base64 */
    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
