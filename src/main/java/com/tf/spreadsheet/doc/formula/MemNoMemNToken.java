package com.tf.spreadsheet.doc.formula;

/**
 * A sub-expression of a shared formula that could not be worked out in advance (tMemNoMemN).
 */
public final class MemNoMemNToken extends MemFuncToken {

    public MemNoMemNToken(byte type) {
        super(type);
    }
}
