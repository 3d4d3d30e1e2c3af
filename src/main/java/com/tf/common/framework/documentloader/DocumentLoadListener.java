package com.tf.common.framework.documentloader;

/**
 * Told the result of loading a document.
 */
public interface DocumentLoadListener {

    void onDocumentLoaded(DocumentLoadError result);
}
