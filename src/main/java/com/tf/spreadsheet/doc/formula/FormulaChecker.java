package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.SheetDocument;

/**
 * Checks the tokens of a formula (a two-byte length, then the tokens) before it is used.
 */
public final class FormulaChecker {

    private FormulaChecker() {
    }

    /** Whether the formula holds a reference that has become an error (#REF!). */
    public static boolean hasError(SheetDocument document, byte[] formula) {
        if (formula == null || formula.length < 2) {
            return false;
        }
        ByteWriter r = new ByteWriter(document, formula);
        int end = r.readUnsignedShort() + 2;
        try {
            while (r.pos < end) {
                byte ptg = r.readByte();
                if (TokenTypeUtil.isTypeFamily42(ptg) || TokenTypeUtil.isTypeFamily43(ptg)
                        || TokenTypeUtil.isTypeFamily60(ptg) || TokenTypeUtil.isTypeFamily61(ptg)) {
                    return true;
                }
                FormulaRefShifter.skipUnsupportedOperand(r, ptg);
            }
        } catch (RuntimeException e) {
            return true;
        }
        return false;
    }

    /** Whether SUBTOTAL leaves the cell of this formula out (see FormulaTokenUtil). */
    public static boolean shouldSkip(SheetDocument document, byte[] formula) {
        return FormulaTokenUtil.shouldSkip(document, formula);
    }
}
