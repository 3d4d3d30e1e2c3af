package com.tf.spreadsheet.doc.formula;

/**
 * A node of the parse tree that carries the text it was read from (a number, a name, a
 * reference or a function name).
 */
public class FunctionToken extends MultiChildNode {

    public String text;

    public FunctionToken(int index) {
        super(index);
    }

    @Override
    public String toString() {
        return super.toString() + " : " + text;
    }
}
