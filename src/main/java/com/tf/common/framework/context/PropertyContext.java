package com.tf.common.framework.context;

/**
 * A context read as properties.
 */
public interface PropertyContext {

    /** The property, or null when it is not set. */
    ContextValue getProperty(String key);
}
