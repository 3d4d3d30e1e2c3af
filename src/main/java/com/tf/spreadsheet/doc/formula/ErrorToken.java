/*
 * Multi-child token carrying an error-code byte; visitors reach it through visitOperator with the
 * caller's data.
 */
package com.tf.spreadsheet.doc.formula;

public final class ErrorToken extends MultiChildNode {

    byte errorCode;

    public ErrorToken(int dummy) {
        super(2);
    }

    @Override
    public final Object accept(TokenVisitor parser, Object data) {
        return parser.visitOperator(this, data);
    }

    @Override
    public final String toString() {
        // Negative codes print sign-extended, e.g. (byte) -1 shows as ffffffff.
        return super.toString() + " : " + Integer.toHexString(errorCode);
    }
}
