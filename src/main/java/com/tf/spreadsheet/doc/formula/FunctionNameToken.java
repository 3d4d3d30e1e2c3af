/*
 * Token holding name text that dispatches to visitError and maps that text to a byte code by
 * comparing it with the first seven entries of KeywordTable.keywords.
 */
package com.tf.spreadsheet.doc.formula;

import java.util.Arrays;

public final class FunctionNameToken extends FunctionToken {

    public FunctionNameToken(int dummy) {
        super(11);
    }

    @Override
    public final Object accept(TokenVisitor parser, Object data) {
        return parser.visitError(this, data);
    }

    /**
     * Upper-cases the text, then compares it char by char with each keyword in turn; the first
     * match wins, and no match returns (byte) -1. E.g. text equal to keywords[1] ignoring case
     * yields 42.
     */
    public final byte lookupCode() {
        int code = -1;
        char[] candidate = text.toUpperCase().toCharArray();

        if (Arrays.equals(candidate, KeywordTable.keywords[0])) {
            code = 7;
        } else if (Arrays.equals(candidate, KeywordTable.keywords[1])) {
            code = 42;
        } else if (Arrays.equals(candidate, KeywordTable.keywords[2])) {
            code = 29;
        } else if (Arrays.equals(candidate, KeywordTable.keywords[3])) {
            code = 0;
        } else if (Arrays.equals(candidate, KeywordTable.keywords[4])) {
            code = 36;
        } else if (Arrays.equals(candidate, KeywordTable.keywords[5])) {
            code = 23;
        } else if (Arrays.equals(candidate, KeywordTable.keywords[6])) {
            code = 15;
        }

        return (byte) code;
    }
}
