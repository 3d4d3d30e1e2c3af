package com.seltatec.ole;

import com.seltatec.io.RoBinary;

/**
 * A storage of an OLE2 compound file that is being built.
 */
public interface WritableStorageEntry extends StorageEntry {

    void setCLSID(ClassID classId);

    WritableStorageEntry addStorageEntry(String name, ClassID classId);

    /**
     * Adds a storage whose class id is given as its 16 bytes.
     */
    WritableStorageEntry addStorageEntry(String name, byte[] classId);

    void addStreamEntry(String name, RoBinary content);
}
