package com.tf.common.framework.documentloader;

import java.io.File;

/**
 * Loads the documents of one application; {@link DocumentLoadHandler} and
 * {@link ITFDocumentLoader} are the two kinds that {@link DocumentImporter} drives.
 */
public interface DocumentLoader {

    /** The loader that knows no application, for the names of documents. */
    DocumentLoader DEFAULT = new DocumentLoader() {
    };

    static DocumentLoader getInstance() {
        return DEFAULT;
    }

    /** The name of the document's file, from its path or URI. */
    default String getFileName(int type, String path) {
        if (path == null) {
            return null;
        }
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf(File.separatorChar));
        return path.substring(slash + 1);
    }
}
