package com.tf.show.filter.binary.animation;

import com.tf.io.ByteUtils;

final class TimeFieldReader extends BinaryFieldReader {

    @Override
    protected final ReadResult read(byte[] buffer, int offset) {
        // -1 is kept as is; any other value is read as an unsigned int.
        int value = (int)ByteUtils.readLittleEndian(buffer, offset, 4);
        return new ReadResult(
                BinaryField.Time.of(value == -1 ? -1L :
                        ByteUtils.readUnsignedInt(buffer, offset)), 4);
    }

    TimeFieldReader() { }
}
