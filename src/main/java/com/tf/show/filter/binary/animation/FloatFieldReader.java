/*
 * Decodes a little-endian float at the offset and reports four consumed bytes.
 */
package com.tf.show.filter.binary.animation;

import com.tf.io.ByteUtils;

final class FloatFieldReader extends BinaryFieldReader {

    @Override
    protected final ReadResult read(byte[] buffer, int offset) {
        // Java floats are implemented as IEEE-754 binary32.
        long value = ByteUtils.readLittleEndian(buffer, offset, 4);
        // Casting keeps the low 32 bits as the raw pattern.
        return new ReadResult(
                BinaryField.Float.of(Float.intBitsToFloat((int)value)), 4);
    }

    FloatFieldReader() { }
}
