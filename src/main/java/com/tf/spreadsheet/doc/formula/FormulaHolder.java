package com.tf.spreadsheet.doc.formula;

/**
 * The value of an argument left out of a function call (=f(1,,3)): the evaluator passes it for
 * the missing argument, and a function treats it as the argument's default.
 */
public final class FormulaHolder {

    @Override
    public String toString() {
        return "";
    }
}
