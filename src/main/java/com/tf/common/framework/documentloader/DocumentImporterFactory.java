package com.tf.common.framework.documentloader;

import com.tf.common.api.ContextOwner;

/**
 * Gives the importer of an application's window.
 */
public final class DocumentImporterFactory {

    private DocumentImporterFactory() {
    }

    /** The importer for the window, which counts its loads under the window's application type. */
    public static DocumentImporter getImporter(Object window) {
        return new DocumentImporter(window instanceof ContextOwner ? ((ContextOwner) window).getType() : 0);
    }
}
