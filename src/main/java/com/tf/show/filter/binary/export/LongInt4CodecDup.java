/*
 * Encodes a Long field in 4 bytes, using 0L as its default value.
 */
package com.tf.show.filter.binary.export;

import com.tf.io.ByteUtils;

/**
 * codec for 4-byte long value
 */
final class LongInt4CodecDup extends BinaryFieldCodec {
    LongInt4CodecDup() {
    }

    @Override
    protected final Object defaultValue() {
        return 0L;
    }

    @Override
    protected final byte[] toBytes(Object v) {
        Long l = (Long) v;
        byte[] ret = new byte[4];
        // The value is cut to its low 32 bits, so 4294967297L is written as 1.
        ByteUtils.writeInt(ret, 0, l.intValue());
        return ret;
    }
}
