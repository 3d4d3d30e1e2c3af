package com.seltatec.ole;

/**
 * A named entry of an OLE2 compound file: a storage or a stream.
 */
public interface Entry {

    String getName();
}
