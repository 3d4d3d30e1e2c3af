package com.tf.ole2;

import com.seltatec.ole.StorageEntry;

public class PoiOleFileSystem extends zenrefen.jni.ZenrefenStub implements com.seltatec.ole.WritableOleFileSystem, com.seltatec.ole.IOleFileSystem {
    protected PoiOleFileSystem() {}
    
    /**
     * Root storage entry, implemented natively.
     */
    public native StorageEntry getRoot();
}
