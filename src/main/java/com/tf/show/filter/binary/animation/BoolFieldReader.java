/*
 * Reads a four-byte little-endian integer at the offset and yields true when it is nonzero, always
 * consuming four bytes.
 */
package com.tf.show.filter.binary.animation;

import com.tf.io.ByteUtils;

final class BoolFieldReader extends BinaryFieldReader {

    @Override
    protected final ReadResult read(byte[] buffer, int offset) {
        long value = ByteUtils.readLittleEndian(buffer, offset, 4);
        return new ReadResult(BinaryField.Bool.of((int)value != 0), 4);
    }

    BoolFieldReader() { }
}
