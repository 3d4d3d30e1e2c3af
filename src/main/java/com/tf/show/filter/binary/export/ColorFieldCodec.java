/*
 * Encodes each of four Integer parts with the shared signed-int codec and joins the results in
 * array order.
 */
package com.tf.show.filter.binary.export;

import com.tf.show.filter.binary.animation.BinaryField;

/**
 * Encodes a color as four consecutive signed ints.
 */
final class ColorFieldCodec extends BinaryFieldCodec {

    @Override
    protected final Object defaultValue() {
        codecFor(BinaryField.SInt.class);
        final Integer zero = Integer.valueOf(0);
        return new Integer[] {zero, zero, zero, zero};
    }

    @Override
    protected final byte[] toBytes(Object value) {
        // The value must be an Integer array with at least four entries, and only indices 0 to 3
        // are read; a null part gets the int codec's default.
        final Integer[] parts = (Integer[])value;
        final IntCodec coder = (IntCodec)codecFor(BinaryField.SInt.class);
        
        final byte[] v1 = coder.encodeValue(parts[0]);
        final byte[] v2 = coder.encodeValue(parts[1]);
        final byte[] v3 = coder.encodeValue(parts[2]);
        final byte[] v4 = coder.encodeValue(parts[3]);
        
        int pos = 0;
        // Sized as the sum of the four encoded lengths, so the layout follows whatever the int
        // codec emits, with pos moving past each part in turn.
        final byte[] bytes = new byte[v1.length + v2.length + v3.length + v4.length];
        System.arraycopy(v1, 0, bytes, pos, v1.length);
        pos += v1.length;
        System.arraycopy(v2, 0, bytes, pos, v2.length);
        pos += v2.length;
        System.arraycopy(v3, 0, bytes, pos, v3.length);
        pos += v3.length;
        System.arraycopy(v4, 0, bytes, pos, v4.length);
        
        return bytes;
    }

}
