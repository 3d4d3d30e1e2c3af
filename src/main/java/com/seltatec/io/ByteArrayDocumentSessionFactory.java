package com.seltatec.io;

/**
 * Creates sessions that write their output into memory.
 */
final class ByteArrayDocumentSessionFactory implements DocumentSessionFactory {

    @Override
    public final DocumentSession createSession(String uri) {
        return new ByteArrayDocumentSession(uri);
    }
}
