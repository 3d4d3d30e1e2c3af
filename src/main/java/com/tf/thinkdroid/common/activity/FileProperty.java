package com.tf.thinkdroid.common.activity;

/**
 * The Class FileProperty.
 */
class FileProperty {

    /** The name. */
    int name;

    /** The value. */
    Object value;

    /**
     * Instantiates a new file property.
     *
     * @param name the name
     * @param value the value
     */
    public FileProperty(int name, Object value) {
        this.name = name;
        this.value = value;
    }
}
