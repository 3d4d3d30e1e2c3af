package com.tf.common.framework.context;

/**
 * A context that provides values by key.
 */
public interface ContextProvider {

    /** The value, or null when it is not set. */
    ContextValue getContextValue(String key);
}
