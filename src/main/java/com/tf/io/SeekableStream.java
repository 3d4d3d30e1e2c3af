package com.tf.io;

import java.io.IOException;

/**
 * Input stream over data of known size that can move its read position anywhere in that data.
 */
public interface SeekableStream {

    /**
     * Returns the current read position, counted from the start of the data.
     */
    long getPosition();

    /**
     * Moves the read position to the given offset from the start of the data.
     */
    void seek(long position) throws IOException;

    /**
     * Returns the size of the data in bytes.
     */
    int size();
}
