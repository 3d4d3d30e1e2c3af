package com.tf.show.filter.binary.export;

import java.io.UnsupportedEncodingException;

/**
 * Codec for UTF-16 text
 */
final class Utf16StringCodec extends BinaryFieldCodec {
    Utf16StringCodec() {
    }

    @Override
    protected final Object defaultValue() {
        return "";
    }

    @Override
    protected final byte[] toBytes(Object v) {
        String s = (String) v;
        return toUtf16Bytes(s);
    }

    /**
     * Encodes the string as UTF-16LE (UTF-8 if that is unsupported)
     * followed by two zero bytes.
     */
    private static byte[] toUtf16Bytes(String utf16Str) {

        byte[] ret = null;
        try {
            // UTF-16LE gives two bytes per char with no byte-order mark, so "ab" becomes 4 bytes
            // before the terminator.
            ret = utf16Str.getBytes("UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            try {
                // UTF-8 output has a different width per char, so the byte count is no longer
                // twice the string length.
                ret = utf16Str.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                // Returns null only when neither charset is available; toBytes then passes that
                // null on.
                return null;
            }
        }

        // Two extra bytes hold the zero terminator, e.g. "ab" gives 4 + 2 = 6 bytes.
        byte[] ret1 = new byte[ret.length + 2];
        System.arraycopy(ret, 0, ret1, 0, ret.length);

        // The last two bytes are padding with 0x00
        ret1[ret1.length - 1] = 0;
        ret1[ret1.length - 2] = 0;
        return ret1;
    }
}
