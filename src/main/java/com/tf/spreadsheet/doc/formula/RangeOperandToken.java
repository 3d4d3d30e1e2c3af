/*
 * Function-style token dispatched to visitRangeOperand, also carrying package-visible row and
 * column bytes.
 */
package com.tf.spreadsheet.doc.formula;

public final class RangeOperandToken extends FunctionToken {
    byte rowByte;

    byte colByte;

    public RangeOperandToken(int dummy) {
        super(5);
    }

    @Override
    public final Object accept(TokenVisitor parser, Object data) {
        return parser.visitRangeOperand(this, data);
    }
}
