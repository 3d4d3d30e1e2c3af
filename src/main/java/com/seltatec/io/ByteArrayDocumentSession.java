/*
 * Gives a document session whose createOutput collects written bytes in memory instead of a
 * temporary file, while keeping the same per-URI directory as the default session for its root
 * path; start empties or creates that directory and close removes it.
 */
package com.seltatec.io;

import com.tf.base.DebugFlags;

import java.io.ByteArrayOutputStream;

/**
 * DocumentSession that writes its output into a ByteArrayOutputStream.
 */
public final class ByteArrayDocumentSession extends DocumentSession {

    public ByteArrayDocumentSession(String uri) {
        super(uri);
    }

    @Override
    public final BinaryOutput createOutput() {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // No backing file is passed, since the written bytes stay in the ByteArrayOutputStream.
        return new BinaryOutput(out, null);
    }

    @Override
    public final void start() {
        if (DebugFlags.isEnabled()) {
            DebugFlags.log("ByteArrayDocumentSession", "starting for [" + getAttribute(DocumentSession.ATTR_URI).toString() + "]");
        }
        try {
            recreateDirectory(DefaultDocumentSession.rootPathFor(this.getUri()));
        } catch (Exception e) {
            // A directory that cannot be recreated is only logged, so start still returns
            // normally.
            DebugFlags.log("ByteArrayDocumentSession", e.getMessage());
        }
    }

    @Override
    public final String getRootPath() {
        return DefaultDocumentSession.rootPathFor(getUri());
    }

    @Override
    public final void close() {
        removeDirectory(DefaultDocumentSession.rootPathFor(getUri()));
        if (DebugFlags.isEnabled()) {
            DebugFlags.log("ByteArrayDocumentSession", "[ByteArrayDocumentSession] closed for [" + getUri() + "]");
        }
    }
}
