/*
 * Declares how an OLE2 compound file is opened from a binary within a document session.
 */
package com.seltatec.ole;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.IOException;

/**
 * Opens OLE2 compound files.
 */
public interface IOleFileSystemFactory {

    IOleFileSystem openFileSystem(RoBinary binary, DocumentSession session) throws RuntimeException, IOException;
}
