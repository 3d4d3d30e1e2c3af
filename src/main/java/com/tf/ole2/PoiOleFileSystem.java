/*
 * Wraps a POIFSFileSystem as an OLE file system. getRoot gives storage entries over its root
 * directory, addPropertySet writes property sets into that root, writeTo serializes the whole
 * tree, and dispose closes it.
 */
package com.tf.ole2;

import com.seltatec.ole.StorageEntry;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.IOException;
import java.io.OutputStream;

public class PoiOleFileSystem extends zenrefen.jni.ZenrefenStub implements com.seltatec.ole.WritableOleFileSystem, com.seltatec.ole.IOleFileSystem {
    private POIFSFileSystem fs;

    protected PoiOleFileSystem() {}

    PoiOleFileSystem(POIFSFileSystem fs) {
        this.fs = fs;
    }
    
    /**
     * Root storage entry.
     */
    public StorageEntry getRoot() {
        // A new wrapper is made on each call, but every wrapper shares the same underlying root
        // directory.
        return new PoiStorageEntry(fs.getRoot());
    }

    public void addPropertySet(String name, com.seltatec.ole.PropertySet propertySet) {
        // A property set that is not a PoiPropertySet fails the cast; that, like a write failure,
        // ends as a RuntimeException from the catch below.
        try {
            ((PoiPropertySet) propertySet).propertySet.write(fs.getRoot(), name);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void writeTo(OutputStream out) throws IOException {
        fs.writeFilesystem(out);
    }

    public void dispose() {
        try {
            fs.close();
        } catch (IOException e) {
            // A close failure is only printed, so dispose never passes an IOException to its
            // caller.
            e.printStackTrace();
        }
    }
}
