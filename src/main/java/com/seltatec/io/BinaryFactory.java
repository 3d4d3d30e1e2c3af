package com.seltatec.io;

import java.io.File;

/**
 * Makes the files that binaries read from a stream are kept in.
 */
public interface BinaryFactory {

    /**
     * Creates a new empty temp file; extension has no dot, null gives "bin".
     */
    File createTempFile(String prefix, String extension);
}
