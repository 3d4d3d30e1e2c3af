package com.tf.common.framework.context;

/**
 * Optional parts that a document turns on in its context when it has them.
 */
public enum ContextFeatures {
    COMMENTS
}
