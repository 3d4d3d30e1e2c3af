package com.seltatec.ole;

import java.io.InputStream;

/**
 * A storage of an OLE2 compound file; it holds streams and other storages.
 */
public interface StorageEntry extends Entry {

    /**
     * Returns the child entry of that name, or null when there is none.
     */
    Entry getEntry(String name);

    /**
     * Returns the names of the child entries.
     */
    String[] getEntryNames();

    ClassID getCLSID();

    /**
     * Opens the named child stream, or returns null when there is no such stream.
     */
    InputStream openEntry(String name);

    /**
     * Reads the named child stream as a property set, or returns null when there is no such stream.
     */
    PropertySet getPropertySet(IOleFileSystem fileSystem, String name);
}
