/*
 * Multi-child token that hands itself and the caller's data to the visitor's visitParenToken
 * method.
 */
package com.tf.spreadsheet.doc.formula;

public final class ParenToken extends MultiChildNode {

    public ParenToken(int dummy) {
        super(6);
    }

    @Override
    public final Object accept(TokenVisitor parser, Object data) {
        return parser.visitParenToken(this, data);
    }
}
