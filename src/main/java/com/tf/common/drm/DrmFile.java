package com.tf.common.drm;

import com.tf.common.drm.fasoo.DrmDocument;

/**
 * A protected document that the DRM agent opened.
 */
public class DrmFile {

    private final DrmDocument document;

    public DrmFile(DrmDocument document) {
        this.document = document;
    }

    public boolean isEditable() {
        return document.isEditable2();
    }

    /** Writes the decrypted document to the path. */
    public void decryptTo(String path) {
        document.decryptTo(path);
    }
}
