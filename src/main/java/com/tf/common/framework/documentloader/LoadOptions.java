package com.tf.common.framework.documentloader;

import java.util.HashMap;
import java.util.Map;

/**
 * Options for reading one document (a text import hint, say), by name.
 */
public class LoadOptions {

    public final Map<String, Object> values = new HashMap<String, Object>();

    /** The option, or null when it is not set. */
    public Object get(String name) {
        return values.get(name);
    }
}
