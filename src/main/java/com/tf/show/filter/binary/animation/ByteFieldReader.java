/*
 * Reads one signed byte at the offset into a Byte field and reports one byte consumed.
 */
package com.tf.show.filter.binary.animation;

final class ByteFieldReader extends BinaryFieldReader {

    @Override
    protected final ReadResult read(byte[] buffer, int offset) {
        // Reads exactly one byte, kept signed.
        return new ReadResult(BinaryField.Byte.of(buffer[offset]), 1);
    }

    ByteFieldReader() { }
}
