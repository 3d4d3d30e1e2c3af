package com.seltatec.ole;

/**
 * An OLE2 compound file, opened for reading.
 */
public interface IOleFileSystem {

    StorageEntry getRoot();

    /**
     * Releases what the file system holds; it is not used afterwards.
     */
    void dispose();
}
