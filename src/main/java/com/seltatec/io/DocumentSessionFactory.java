package com.seltatec.io;

/**
 * Creates the DocumentSession for a document URI.
 */
public interface DocumentSessionFactory {

    DocumentSession createSession(String uri);
}
