package com.tf.ole2;

import com.seltatec.ole.IOleFileSystem;

import java.io.IOException;

public class PoiFileSystemFactory extends zenrefen.jni.ZenrefenStub implements com.seltatec.ole.IOleFileSystemFactory {
    protected PoiFileSystemFactory() {}
    
    /**
     * Opens an OLE file system over the given binary within the session; failures surface as
     * IOException.
     */
    public native IOleFileSystem openFileSystem(com.seltatec.io.RoBinary binary, com.seltatec.io.DocumentSession session) throws RuntimeException, IOException;
}
