package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;

/**
 * A cell of a shared formula (tRefN), read against the formula's own cell; the tree keeps the
 * cell it stands for.
 */
public final class RefNToken extends AreaRefToken {

    public RefNToken(byte type, CellRange cell) {
        super(type, cell);
    }
}
