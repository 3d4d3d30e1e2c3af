package com.tf.spreadsheet.doc.formula;

/**
 * Thrown when a formula holds a label token, which can't be evaluated.
 */
public class LabelFormulaException extends FormulaException {

    public LabelFormulaException() {
        super();
    }
}
