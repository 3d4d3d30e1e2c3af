/*
 * Token holding literal text, dispatched to visitBoolean, with a helper that reads the text as a
 * boolean.
 */
package com.tf.spreadsheet.doc.formula;

public final class BooleanToken extends FunctionToken {

    public BooleanToken(int dummy) {
        super(12);
    }

    @Override
    public final Object accept(TokenVisitor parser, Object data) {
        return parser.visitBoolean(this, data);
    }

    /**
     * Case-insensitive, so "TRUE" or "True" give true and any other text gives false.
     */
    public final boolean toBoolean() {
        return text.equalsIgnoreCase("true");
    }
}
