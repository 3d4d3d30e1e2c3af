/*
 * Reads a byte array as a SeekableStream, using ByteArrayInputStream's pos and count as the
 * position and the size.
 */
package com.seltatec.io;

import com.tf.io.SeekableStream;

import java.io.ByteArrayInputStream;

/**
 * Seekable stream over the bytes of a ByteArrayRoBinary.
 */
final class ByteArrayRoStream extends ByteArrayInputStream implements SeekableStream {

    ByteArrayRoStream(byte[] bytes) {
        super(bytes);
    }

    @Override
    public final long getPosition() {
        return pos;
    }

    @Override
    public final void seek(long position) {
        // Seeking past the end clamps to count, so reads then return -1.
        pos = (int) Math.min(position, count);
    }

    @Override
    public final int size() {
        return count;
    }
}
