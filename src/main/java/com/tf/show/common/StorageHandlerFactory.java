package com.tf.show.common;

import com.seltatec.io.RoBinary;

/**
 * Keeps the binary of the package the presentation readers take their stored parts (pictures,
 * media) from; the readers set it up once, for the first input they read.
 */
public final class StorageHandlerFactory {

    private static RoBinary storage;

    private StorageHandlerFactory() {
    }

    public static synchronized boolean isInitialized() {
        return storage != null;
    }

    public static synchronized void initialize(RoBinary input) {
        storage = input;
    }
}
