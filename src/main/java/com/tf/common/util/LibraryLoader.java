package com.tf.common.util;

/**
 * Loads the program's native libraries, as {@link NativeLibrary} does.
 */
public final class LibraryLoader {

    private LibraryLoader() {
    }

    /** Same as {@link NativeLibrary#loadAuxLibraryOrRetry(String, Boolean)}. */
    public static void load(String libraryName, boolean retry) {
        NativeLibrary.loadAuxLibraryOrRetry(libraryName, Boolean.valueOf(retry));
    }
}
