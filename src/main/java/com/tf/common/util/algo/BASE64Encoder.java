package com.tf.common.util.algo;

import java.util.Base64;

/**
 * Encodes bytes as Base64 text (RFC 4648, with padding).
 */
public class BASE64Encoder {

    public static BASE64Encoder create$() {
        return new BASE64Encoder();
    }

    public String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
