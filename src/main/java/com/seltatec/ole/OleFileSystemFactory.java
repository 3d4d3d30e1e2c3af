package com.seltatec.ole;

/**
 * Holds the factory that the filters open OLE2 compound files with; the application sets it at
 * start.
 */
public final class OleFileSystemFactory {

    private static IOleFileSystemFactory shared;

    private OleFileSystemFactory() {
    }

    public static IOleFileSystemFactory getShared() {
        return shared;
    }

    public static void setShared(IOleFileSystemFactory factory) {
        shared = factory;
    }
}
