package com.tf.calc.doc.formula.calculation;

import com.tf.spreadsheet.doc.FormulaCellArea;

/**
 * An index paired with a referenced area.
 */
public final class IndexedReference {
    /**
     * @param index the index
     * @param reference the reference
     */
    public IndexedReference(int index, FormulaCellArea reference) {
        // The index is narrowed to a short, so values outside the short range wrap around.
        this.index = (short) index;
        this.reference = reference;
    }

    /**
     * The reference index
     */
    short index;

    /**
     * The referenced area
     */
    FormulaCellArea reference;
}
