package com.tf.spreadsheet.doc.formula;

/**
 * The texts of the error values, by error index.
 */
public final class TokenNames {

    public static final char[][] names = new char[7][];

    static {
        // FormulaConstants.STRINGS holds TRUE and FALSE before the error texts.
        for (int i = 0; i < names.length; i++) {
            names[i] = FormulaConstants.STRINGS[i + 2].toCharArray();
        }
    }

    private TokenNames() {
    }
}
