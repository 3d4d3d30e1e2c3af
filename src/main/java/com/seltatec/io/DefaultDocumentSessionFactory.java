package com.seltatec.io;

/**
 * Creates sessions that keep their files under the user's home directory.
 */
final class DefaultDocumentSessionFactory implements DocumentSessionFactory {

    @Override
    public final DocumentSession createSession(String uri) {
        return new DefaultDocumentSession(uri);
    }
}
