/*
 * Builds Apache POI OLE2 file systems and wraps each in PoiOleFileSystem: opened from a read-only
 * binary for reading, or created empty for writing.
 */
package com.tf.ole2;

import com.seltatec.io.FileRoBinary;
import com.seltatec.io.IoUtil;
import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.WritableOleFileSystem;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.InputStream;
import java.io.IOException;

public class PoiFileSystemFactory extends zenrefen.jni.ZenrefenStub implements com.seltatec.ole.IOleFileSystemFactory, com.seltatec.ole.IWritableOleFileSystemFactory {
    public PoiFileSystemFactory() {}
    
    public IOleFileSystem openFileSystem(com.seltatec.io.RoBinary binary, com.seltatec.io.DocumentSession session) throws RuntimeException, IOException {
        // A file is read in place; any other binary is read into memory.
        if (binary instanceof FileRoBinary) {
            // The true argument opens the file read-only, matching the read-only binary.
            return new PoiOleFileSystem(new POIFSFileSystem(((FileRoBinary) binary).srcFile, true));
        }
        InputStream in = binary.createInputStream();
        try {
            return new PoiOleFileSystem(new POIFSFileSystem(in));
        } finally {
            // Runs whether parsing succeeds or throws; POI has already read the whole stream into
            // memory.
            IoUtil.closeQuietly(in);
        }
    }

    public WritableOleFileSystem createWritableOleFileSystem() {
        // Starts from an empty POI file system with no source binary.
        return new PoiOleFileSystem(new POIFSFileSystem());
    }
}
