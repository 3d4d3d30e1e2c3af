package com.tf.common.filter.crypto;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads little-endian numbers from a stream through a buffer that is filled on request, so that
 * the stream is never read further than the numbers asked for.
 */
final class LittleEndianReader {

    final InputStream in;
    final byte[] buffer;
    /** bytes in the buffer, and the next one to read */
    int length, offset;

    LittleEndianReader(InputStream in, int bufferSize) {
        this.in = in;
        this.buffer = new byte[bufferSize];
    }

    /**
     * Reads the next count bytes of the stream into the buffer, in place of what it held.
     */
    void fill(int count) throws IOException {
        if (count < 0 || count > buffer.length) {
            throw new IOException("invalid length: " + count);
        }
        int n = 0;
        while (n < count) {
            int r = in.read(buffer, n, count - n);
            if (r < 0) {
                throw new EOFException();
            }
            n += r;
        }
        length = count;
        offset = 0;
    }

    int readUnsignedShort() {
        int value = (buffer[offset] & 0xFF) | (buffer[offset + 1] & 0xFF) << 8;
        offset += 2;
        return value;
    }
}
