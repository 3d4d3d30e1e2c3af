package com.tf.common.framework.documentloader;

/**
 * The format a loader found a file to be in.
 */
public class DocumentFormat {

    /** The document (filter) type. */
    public final int type;

    public DocumentFormat(int type) {
        this.type = type;
    }
}
