package com.seltatec.io;

import java.io.IOException;

/**
 * Output whose written bytes can be read back as a binary once it is closed.
 */
public interface BinarySink {

    void close() throws IOException;

    /**
     * Returns what was written; call after close().
     */
    RoBinary toBinary();
}
