package com.tf.ole2;

import com.tf.io.native_.NativeInputStream;
import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.PropertySet;

public class PoiStorageEntry extends zenrefen.jni.ZenrefenStub implements com.seltatec.ole.WritableStorageEntry, com.seltatec.ole.StorageEntry {
    protected PoiStorageEntry() {}
    
    public native PropertySet getPropertySet(IOleFileSystem fileSystem, String name);
    
    /**
     * Opens the named entry as a native stream, usable wherever a Java InputStream is expected.
     */
    public native NativeInputStream openEntry(String name);
}
