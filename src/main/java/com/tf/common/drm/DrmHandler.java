package com.tf.common.drm;

import com.tf.common.drm.fasoo.DrmDocument;

/**
 * The face of a DRM agent, which opens protected documents and tells what they allow.
 */
public interface DrmHandler {

    /** Opens the protected document at the path. */
    DrmDocument openFile(String path);

    /** Whether the agent lets protected documents be edited. */
    boolean isEditable();

    /** Whether the document at the path may be edited. */
    boolean isFileEditable(String path);

    /** Copies a plain file to a protected one. */
    void copyFile(String srcPath, String dstPath);

    /** Decrypts the protected document at the path in place. */
    void decryptFile(String path);

    /** Whether the agent protects the documents the program saves. */
    boolean isEnabled();
}
