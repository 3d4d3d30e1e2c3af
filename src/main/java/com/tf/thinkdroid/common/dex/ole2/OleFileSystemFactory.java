package com.tf.thinkdroid.common.dex.ole2;

import com.seltatec.ole.WritableOleFileSystem;

/**
 * New, empty OLE2 compound files for the binary writers.
 */
public final class OleFileSystemFactory
{
    private OleFileSystemFactory()
    {
    }

    public static WritableOleFileSystem create()
    {
        return Ole2FileSystemLoader.createFileSystem();
    }

    /** Same as create. */
    public static WritableOleFileSystem createFileSystem()
    {
        return Ole2FileSystemLoader.createFileSystem();
    }
}
