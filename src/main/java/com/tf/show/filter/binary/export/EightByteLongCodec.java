/*
 * Encodes a Long field as an 8-byte array through ByteUtils.writeLittleEndian, and supplies 0L as
 * its default value.
 */
package com.tf.show.filter.binary.export;

import com.tf.io.ByteUtils;

/**
 * Codec for 8-byte long value
 */
final class EightByteLongCodec extends BinaryFieldCodec {
    EightByteLongCodec() {
    }

    @Override
    protected final Object defaultValue() {
        return 0L;
    }

    @Override
    protected final byte[] toBytes(Object v) {
        // Any value that is not a Long fails here with a ClassCastException.
        Long l = (Long) v;
        byte[] ret = new byte[8];
        ByteUtils.writeLittleEndian(ret, 0, l, 8);
        return ret;
    }
}
