package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.SheetDocument;

/**
 * Looks into the tokens of a formula (a two-byte length, then the tokens).
 */
public final class FormulaTokenUtil {

    /** SUBTOTAL's function number. */
    private static final int SUBTOTAL = 344;

    private FormulaTokenUtil() {
    }

    /**
     * Whether SUBTOTAL leaves the cell of this formula out: the formula calls SUBTOTAL itself, so
     * nested subtotals are not counted twice.
     */
    public static boolean shouldSkip(SheetDocument document, byte[] formula) {
        if (formula == null || formula.length < 2) {
            return false;
        }
        ByteWriter r = new ByteWriter(document, formula);
        int end = r.readUnsignedShort() + 2;
        try {
            while (r.pos < end) {
                byte ptg = r.readByte();
                if (TokenTypeUtil.isTypeFamily34(ptg)) {
                    r.skip(1);
                    if ((r.readUnsignedShort() & 0x7FFF) == SUBTOTAL) {
                        return true;
                    }
                } else if (TokenTypeUtil.isTypeFamily33(ptg)) {
                    if ((r.readUnsignedShort() & 0x7FFF) == SUBTOTAL) {
                        return true;
                    }
                } else {
                    FormulaRefShifter.skipUnsupportedOperand(r, ptg);
                }
            }
        } catch (RuntimeException e) {
            // a malformed formula calls nothing we can see
        }
        return false;
    }
}
