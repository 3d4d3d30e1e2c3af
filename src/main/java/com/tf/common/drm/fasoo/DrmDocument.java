package com.tf.common.drm.fasoo;

/**
 * A document a DRM agent opened.
 */
public interface DrmDocument {

    boolean isEditable2();

    /** Writes the decrypted document to the path. */
    void decryptTo(String path);
}
