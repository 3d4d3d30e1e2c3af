/*
 * Encodes an Integer field into a 4-byte array with ByteUtils.writeInt, and supplies 0 as its
 * default.
 */
package com.tf.show.filter.binary.export;

import com.tf.io.ByteUtils;

/**
 * codec for 4-byte signed integer
 */
final class IntCodec extends BinaryFieldCodec {
    IntCodec() {
    }

    @Override
    protected final Object defaultValue() {
        return 0;
    }

    @Override
    protected final byte[] toBytes(Object v) {
        // Any value that is not an Integer throws a ClassCastException.
        Integer i = (Integer) v;
        byte[] ret = new byte[4];
        ByteUtils.writeInt(ret, 0, i.intValue());
        return ret;
    }
}
