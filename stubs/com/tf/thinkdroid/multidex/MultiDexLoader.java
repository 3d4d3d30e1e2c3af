package com.tf.thinkdroid.multidex;

import java.io.File;
import java.util.List;

/**
 * Stand-in for the multidex loader, which adds secondary dex files to an Android application
 * class loader. This host runs on the JVM, where a dex file cannot be loaded and every class of
 * the program is already on the class path, so there is nothing to add: the call only checks
 * that the files it is given exist.
 */
public final class MultiDexLoader {

    private MultiDexLoader() {
    }

    public static void installSecondaryDexes(ClassLoader loader, File optimizedDirectory, List files) {
        for (Object file : files) {
            if (!((File) file).isFile()) {
                throw new IllegalArgumentException("no dex file: " + file);
            }
        }
    }
}
