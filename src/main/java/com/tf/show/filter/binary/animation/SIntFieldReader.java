/*
 * Reads four little-endian bytes as a signed int; casting keeps the low 32 bits, so FF FF FF FF
 * gives -1.
 */
package com.tf.show.filter.binary.animation;

import com.tf.io.ByteUtils;

final class SIntFieldReader extends BinaryFieldReader {

    @Override
    protected final ReadResult read(byte[] buffer, int offset) {
        return new ReadResult(
                BinaryField.SInt.of((int)ByteUtils.readLittleEndian(buffer, offset, 4)), 4);
    }

    SIntFieldReader() { }
}
