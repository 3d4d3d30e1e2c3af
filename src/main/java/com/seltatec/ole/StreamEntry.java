package com.seltatec.ole;

import com.seltatec.io.RoBinary;

import java.io.InputStream;

/**
 * A stream of an OLE2 compound file.
 */
public interface StreamEntry extends Entry {

    RoBinary getBinary();

    /**
     * Returns the size of the stream in bytes.
     */
    int getSize();

    InputStream createInputStream();
}
