package com.tf.fastole2;

import com.seltatec.io.DocumentSession;

/**
 * OLE file system of the document that was opened, kept in the session under
 * "session.importFileSystem" so that saving over the same file can first copy what it still needs.
 */
public interface ImportFileSystem {

    /**
     * Ties the file system to the session that writes the document.
     */
    void attach(DocumentSession session);

    /**
     * Copies the source document into the session, so that it no longer reads the original file.
     */
    void copyToSession(DocumentSession session);

    /**
     * Copies the named stream of the source document into the session.
     */
    void copyStreamToSession(DocumentSession session, String streamName);

    void dispose();
}
