/*
 * Looks up the formula at a given row and column through a native method that returns an
 * AbstractFormula.
 */
package com.tf.cvcalc.doc;

import zenrefen.jni.ZenrefenStub;

public class AbstractFormulaManager extends ZenrefenStub {
    public native AbstractFormula getAbstractFormula(int row, int col);
}
