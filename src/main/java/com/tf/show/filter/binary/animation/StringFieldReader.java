package com.tf.show.filter.binary.animation;

import java.io.UnsupportedEncodingException;

final class StringFieldReader extends BinaryFieldReader {

    @Override
    protected final ReadResult read(byte[] buffer, int offset) {
        int size = buffer.length - offset;
        // Scans even-aligned pairs from offset; the first 00 00 pair sets the length.
        for (int i = offset; i < buffer.length - 1; i += 2) {
            // Check for the NULL terminator.
            if (buffer[i] == 0 && buffer[i + 1] == 0) {
                // This is a Unicode string and each character uses two bytes.
                size = i - offset;
                break;
            }
        }

        String value;
        try {
            value = new String(buffer, offset, size, "UTF-16LE");
        } catch (UnsupportedEncodingException exc) {
            // Falls back to the platform charset if UTF-16LE is unavailable.
            value = new String(buffer, offset, size);
        }

        // The terminator itself is not counted in the reported size.
        return new ReadResult(BinaryField.String.of(value),
                Math.min(size, buffer.length - offset));
    }

    StringFieldReader() { }
}
