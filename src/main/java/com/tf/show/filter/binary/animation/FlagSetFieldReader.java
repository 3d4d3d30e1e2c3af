/*
 * Reads a four-byte little-endian value at the offset as a flag-set integer, consuming four bytes.
 * Its bits can be tested with isBitSet.
 */
package com.tf.show.filter.binary.animation;

import com.tf.io.ByteUtils;

final class FlagSetFieldReader extends BinaryFieldReader {

    @Override
    protected final ReadResult read(byte[] buffer, int offset) {
        long value = ByteUtils.readLittleEndian(buffer, offset, 4);
        return new ReadResult(
                BinaryField.FlagSet.of((int)value), 4);
    }

    FlagSetFieldReader() { }
}
