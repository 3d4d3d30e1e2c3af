/*
 * Pairs a String name with a byte type in package-visible mutable fields.
 */
package com.tf.thinkdroid.calc.edit.view;

/**
 * Defines name-value type pair.
 */
public final class NameTypePair {
    
    String name;
    byte type;

    public NameTypePair(String name, byte type) {
        this.name = name;
        this.type = type;
    }
}
