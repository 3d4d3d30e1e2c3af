/*
 * Encodes a Byte as exactly one byte holding its value, with null written as 0.
 */
package com.tf.show.filter.binary.export;

final class ByteFieldCodec extends BinaryFieldCodec {

    @Override
    protected final Object defaultValue() {
        return Byte.valueOf((byte)0);
    }

    @Override
    protected final byte[] toBytes(Object value) {
        return new byte[] {((Byte)value).byteValue()};
    }

}
