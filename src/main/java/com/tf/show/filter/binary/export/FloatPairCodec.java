/*
 * Encodes a pair of Float values by encoding each one with the codec registered for
 * BinaryField.Float and joining the two results, first element first. The default value is a pair
 * of zeros.
 */
package com.tf.show.filter.binary.export;

import com.tf.show.filter.binary.animation.BinaryField;

final class FloatPairCodec extends BinaryFieldCodec {
    FloatPairCodec() {
    }

    @Override
    protected final Object defaultValue() {
        codecFor(BinaryField.Float.class);
        return new Float[]{
                0.0f,
                0.0f
        };
    }

    @Override
    protected final byte[] toBytes(Object v) {
        // The array needs at least two elements or the index below throws, and any elements after
        // index 1 are ignored.
        Float[] f = (Float[]) v;
        FloatFieldCodec codec = (FloatFieldCodec) codecFor(BinaryField.Float.class);
        byte[] b0 = codec.encodeValue(f[0]);
        byte[] b1 = codec.encodeValue(f[1]);
        // The result is sized from the two element encodings rather than fixed, so its length
        // follows whatever the float codec emits.
        byte[] ret = new byte[b0.length + b1.length];
        System.arraycopy(b0, 0, ret, 0, b0.length);
        System.arraycopy(b1, 0, ret, 0 + b0.length, b1.length);
        return ret;
    }
}
