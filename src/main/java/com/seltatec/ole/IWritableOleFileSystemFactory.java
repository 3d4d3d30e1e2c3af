package com.seltatec.ole;

/**
 * A factory that also makes new, empty OLE2 compound files to write.
 */
public interface IWritableOleFileSystemFactory extends IOleFileSystemFactory {

    WritableOleFileSystem createWritableOleFileSystem();
}
