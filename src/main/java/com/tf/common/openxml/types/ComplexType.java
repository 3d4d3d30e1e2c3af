package com.tf.common.openxml.types;

import org.xml.sax.Attributes;

/**
 * Helpers for the attributes of XML schema complex types.
 */
public class ComplexType {

    /**
     * Tells whether the attributes hold one of that name; a null namespace matches the name as
     * written (its qualified name), any other the name in that namespace.
     */
    public static boolean hasAttribute(String namespace, String name, Attributes attributes) {
        return (namespace == null ? attributes.getValue(name) : attributes.getValue(namespace, name)) != null;
    }
}
