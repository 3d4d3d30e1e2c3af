package com.tf.common.framework.documentloader;

import com.tf.common.api.Countable;

/**
 * Told when the import of a document starts and when the document is there to be read.
 */
public interface DocumentImportListener {

    void onLoadStart(Countable document);

    void onDocumentLoaded(Countable document);
}
