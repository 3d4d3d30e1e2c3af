/*
 * Function-style token that passes itself and the caller's data to the visitor's visitArea method
 * and returns that result.
 */
package com.tf.spreadsheet.doc.formula;

public final class AttributeToken extends FunctionToken {

    public AttributeToken(int dummy) {
        super(9);
    }

    @Override
    public final Object accept(TokenVisitor parser, Object data) {
        return parser.visitArea(this, data);
    }
}
