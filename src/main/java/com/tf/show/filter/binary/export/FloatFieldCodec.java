/*
 * Encodes a Float as the int from Float.floatToIntBits, written in four bytes, so 0f becomes the
 * int 0; null is written as 0f.
 */
package com.tf.show.filter.binary.export;

import com.tf.io.ByteUtils;

final class FloatFieldCodec extends BinaryFieldCodec {

    @Override
    protected final Object defaultValue() {
        return Float.valueOf(0f);
    }

    @Override
    protected final byte[] toBytes(Object value) {
        final Float num = (Float)value;
        final byte[] bytes = new byte[4];
        ByteUtils.writeInt(bytes, 0, Float.floatToIntBits(num.floatValue()));
        return bytes;
    }

}
