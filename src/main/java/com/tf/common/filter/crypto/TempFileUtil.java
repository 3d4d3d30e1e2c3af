package com.tf.common.filter.crypto;

import java.io.File;
import java.io.IOException;

/**
 * Makes the temp files that encrypted and decrypted documents are written to.
 */
final class TempFileUtil {

    private TempFileUtil() {
    }

    /**
     * Creates a new empty file, deleted when the program exits; suffix has no dot.
     */
    static File createTempFile(String prefix, String suffix) throws IOException {
        File file = File.createTempFile(prefix, "." + suffix);
        file.deleteOnExit();
        return file;
    }
}
