/*
 * Reads a four-byte unsigned integer at the offset into a UInt field, always consuming four bytes.
 */
package com.tf.show.filter.binary.animation;

import com.tf.io.ByteUtils;

final class UIntFieldReader extends BinaryFieldReader {

    @Override
    protected final ReadResult read(byte[] buffer, int offset) {
        return new ReadResult(
                BinaryField.UInt.of(ByteUtils.readUnsignedInt(buffer, offset)), 4);
    }

    UIntFieldReader() { }
}
