package com.tf.thinkdroid.calc.edit.view;

/**
 * Holds a float value.
 */
public final class FloatValue {
    
    /*package*/ float value;

    public FloatValue(float value) {
        this.value = value;
    }
}
