package com.tf.spreadsheet.doc;

/**
 * Settings shared by the documents of the process: the charset that text files are read with
 * when the user has picked one.
 */
public final class DefaultSettings {

    private static final DefaultSettings instance = new DefaultSettings();

    /** The charset picked for text files, or null for the platform's. */
    public String charset;

    public static DefaultSettings getInstance() {
        return instance;
    }
}
