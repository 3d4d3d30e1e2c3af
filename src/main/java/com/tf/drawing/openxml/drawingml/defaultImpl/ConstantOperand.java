package com.tf.drawing.openxml.drawingml.defaultImpl;

/**
 * A number argument of a guide formula.
 */
public final class ConstantOperand extends ConnectionValueConverter {

    public double value;

    public ConstantOperand(double value) {
        this.value = value;
    }

    /** Written as a whole number, as guide formulas take it. */
    @Override
    public String toString() {
        return Long.toString(Math.round(value));
    }
}
