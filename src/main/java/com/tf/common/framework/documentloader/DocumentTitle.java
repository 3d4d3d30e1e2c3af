package com.tf.common.framework.documentloader;

/**
 * The titles of documents, as windows show them.
 */
public final class DocumentTitle {

    private static final DocumentTitle instance = new DocumentTitle();

    private DocumentTitle() {
    }

    public static DocumentTitle getDocumentTitle() {
        return instance;
    }

    /** The title of the document at the path: its file name. */
    public String getTitleString(int type, String path) {
        return DocumentLoader.getInstance().getFileName(type, path);
    }
}
