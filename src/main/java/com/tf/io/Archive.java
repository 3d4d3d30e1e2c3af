package com.tf.io;

import com.seltatec.io.RoBinary;

import java.io.IOException;

/**
 * An OpenXML package: the zip archive its parts are read from.
 */
public class Archive {

    public CachedZipFile cachedZip;

    public Archive(CachedZipFile cachedZip) {
        this.cachedZip = cachedZip;
    }

    public static Archive open(RoBinary data) throws IOException {
        return new Archive(CachedZipFile.open(data));
    }
}
