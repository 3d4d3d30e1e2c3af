package com.tf.common.framework.context;

/**
 * A context read as boolean properties.
 */
public interface ContextProperties {

    /** The property as a boolean, false when it is not set. */
    boolean getBoolean(String key);
}
