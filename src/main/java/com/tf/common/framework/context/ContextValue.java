package com.tf.common.framework.context;

/**
 * A value kept in a context under a key.
 */
public class ContextValue {

    public final Object value;

    public ContextValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
