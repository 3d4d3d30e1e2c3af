package com.tf.spreadsheet.doc.formula;

/**
 * Where the evaluator stands in a formula: the operational mode, the position of the formula's
 * owner, the expression and array data with the offsets read so far, and the flags of the
 * evaluation. Saved while a defined name's formula is evaluated and restored after it.
 */
final class ParseState {

    int type;
    int position;
    byte[] expression;
    int expressionOffset;
    byte[] array;
    int arrayOffset;
    boolean isVolatile;
    boolean pending1;
    boolean pending2;
}
