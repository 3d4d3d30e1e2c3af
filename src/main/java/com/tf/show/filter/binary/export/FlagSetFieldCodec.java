/*
 * Encodes a flag set as its Integer bit mask, written as one four-byte int by ByteUtils.writeInt,
 * with null written as all bits clear.
 */
package com.tf.show.filter.binary.export;

import com.tf.io.ByteUtils;

final class FlagSetFieldCodec extends BinaryFieldCodec {

    @Override
    protected final Object defaultValue() {
        return Integer.valueOf(0x00000000);
    }

    @Override
    protected final byte[] toBytes(Object value) {
        final int bits = ((Integer)value).intValue();
        final byte[] bytes = new byte[4];
        ByteUtils.writeInt(bytes, 0, bits);
        return bytes;
    }

}
