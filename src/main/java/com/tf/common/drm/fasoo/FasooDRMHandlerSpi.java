package com.tf.common.drm.fasoo;

/**
 * The Java face of the Fasoo DRM agent's native library, which is not part of the program; the
 * calls return its error codes (0 for success).
 */
public class FasooDRMHandlerSpi {

    /** The handle of the agent's session. */
    public static long handle;

    protected FasooDRMHandlerSpi() {
    }

    public static native long IsEditable(long handle, String path);

    public static native long DecryptTo(long handle, String path, String targetPath);
}
