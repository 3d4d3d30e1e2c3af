/*
 * Encodes a Boolean as a four-byte int written by ByteUtils.writeInt: 1 for true, 0 for false,
 * with null treated as false.
 */
package com.tf.show.filter.binary.export;

import com.tf.io.ByteUtils;

final class BoolFieldCodec extends BinaryFieldCodec {

    @Override
    protected final Object defaultValue() {
        return Boolean.FALSE;
    }

    @Override
    protected final byte[] toBytes(Object value) {
        final Boolean bool = (Boolean)value;
        final byte[] bytes = new byte[4];
        ByteUtils.writeInt(bytes, 0, bool.booleanValue() ? 1 : 0);
        return bytes;
    }

}
