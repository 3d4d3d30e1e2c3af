/*
 * Encodes a byte array as a fresh copy of its bytes, so the result can change without touching the
 * field's value; null gives an empty array.
 */
package com.tf.show.filter.binary.export;

final class ByteArrayFieldCodec extends BinaryFieldCodec {

    @Override
    protected final Object defaultValue() {
        return new byte[0];
    }

    @Override
    protected final byte[] toBytes(Object value) {
        final byte[] src = (byte[])value;
        final byte[] dest = new byte[src.length];
        System.arraycopy(src, 0, dest, 0, src.length);
        return dest;
    }

}
