/*
 * Copies every byte from the offset to the end of the buffer into a new array, consuming all
 * remaining input. An offset equal to the length gives an empty array.
 */
package com.tf.show.filter.binary.animation;

final class ByteArrayFieldReader extends BinaryFieldReader {

    @Override
    protected final ReadResult read(byte[] buffer, int offset) {
        int size = buffer.length - offset;
        byte[] value = new byte[size];
        System.arraycopy(buffer, offset, value, 0, size);
        return new ReadResult(BinaryField.ByteArray.of(value), size);
    }

    ByteArrayFieldReader() { }
}
