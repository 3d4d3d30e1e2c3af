/*
 * Reads a 64-bit little-endian value at the offset as a Long field and reports eight bytes
 * consumed.
 */
package com.tf.show.filter.binary.animation;

import com.tf.io.ByteUtils;

final class LongFieldReader extends BinaryFieldReader {

    @Override
    protected final ReadResult read(byte[] buffer, int offset) {
        // Eight bytes, little-endian.
        return new ReadResult(
                BinaryField.Long.of(
                        ByteUtils.readLittleEndian(buffer, offset, 8)), 8);
    }

    LongFieldReader() { }
}
