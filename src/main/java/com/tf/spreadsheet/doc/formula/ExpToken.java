/*
 * Multi-child token that hands itself and the caller's data to the visitor's visitParenthesis
 * method.
 */
package com.tf.spreadsheet.doc.formula;

public final class ExpToken extends MultiChildNode {

    public ExpToken(int dummy) {
        super(0);
    }

    @Override
    public final Object accept(TokenVisitor parser, Object data) {
        return parser.visitParenthesis(this, data);
    }
}
