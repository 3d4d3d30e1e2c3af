package com.tf.spreadsheet.doc.formula;

/**
 * A token that is its type byte alone in the tree: a parenthesis, or the mark of a shared or
 * table formula (whose cell the tree does not keep).
 */
public class ArrayToken extends AbstractToken {

    public ArrayToken(byte type) {
        super(type);
    }
}
