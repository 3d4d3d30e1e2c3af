package com.seltatec.io;

/**
 * A binary that may hand out a part of itself as a binary of its own.
 */
public interface SliceableRoBinary {

    /**
     * Tells whether views of this binary should read from a slice rather than from the whole.
     */
    boolean shouldSlice();

    /**
     * Returns the length bytes from offset as a RoBinary.
     */
    Object slice(int offset, int length);
}
