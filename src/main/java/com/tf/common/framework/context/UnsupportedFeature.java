package com.tf.common.framework.context;

/**
 * A feature of a document that the program cannot keep; its {@link #type} selects the message.
 */
public class UnsupportedFeature extends ErrorEntry implements UnsupportedFeatures {

    public UnsupportedFeature(int type) {
        super(type);
    }
}
