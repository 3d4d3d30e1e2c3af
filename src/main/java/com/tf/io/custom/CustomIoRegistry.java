package com.tf.io.custom;

/**
 * Holds the application's provider of custom file handles.
 */
public final class CustomIoRegistry {

    private static HandleProvider handle;

    private CustomIoRegistry() {
    }

    public static void setHandle(HandleProvider provider) {
        handle = provider;
    }
}
