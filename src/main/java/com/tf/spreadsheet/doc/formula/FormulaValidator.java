package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.SheetDocument;

/**
 * Checks compiled formula bytes (a two-byte token length, then the tokens) as the text of a
 * defined name: a name's text must compile to the one name token it stands for.
 */
public final class FormulaValidator {

    private FormulaValidator() {
    }

    /**
     * @return 0 when the tokens read as something other than a lone name (a reference, a number,
     *         an expression), so the text is no valid name; else the type of the name token
     */
    public static int validate(SheetDocument book, byte[] ptgs) {
        if (ptgs == null || ptgs.length < 3) {
            return 0;
        }
        int length = (ptgs[0] & 0xFF) | ((ptgs[1] & 0xFF) << 8);
        byte type = ptgs[2];
        if (TokenTypeUtil.isTypeFamily35(type) && length == 3
                || TokenTypeUtil.isTypeFamily57(type) && length == 3) {
            return type;
        }
        return 0;
    }
}
