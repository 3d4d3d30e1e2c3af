package com.tf.calc.doc.formula.calculation;

/**
 * Recalculable interface
 *
 */
public interface Recalculable {
    /**
     * This checks whether this object requires any recalculation.
     *
     * @return true if recalculation is needed, false otherwise.
     */
    public boolean isRecalcNeeded();
}
