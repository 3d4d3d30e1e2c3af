package com.tf.common.framework.context;

/**
 * Objects that a header or footer holds besides its text.
 */
public enum ContextObject {
    GRAPHIC
}
