/*
 * Token whose text is parsed as a finite double for visitNumber consumers.
 */
package com.tf.spreadsheet.doc.formula;

public final class NumberToken extends FunctionToken {

    public NumberToken(int dummy) {
        super(10);
    }

    @Override
    public final Object accept(TokenVisitor parser, Object data) {
        return parser.visitNumber(this, data);
    }

    /**
     * Any failure ends in a plain RuntimeException with no message: null or unparsable text,
     * "NaN", or an overflow such as "1e999" that parses to infinity. "2.5" returns 2.5.
     */
    public final double toDouble() {

        double value;

        try {
            value = Double.parseDouble(text);
            if (Double.isInfinite(value) || Double.isNaN(value)) {
                throw new RuntimeException();
            }
        } catch (Exception e) {
            throw new RuntimeException();
        }

        return value;
    }
}
