package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRegion;

/**
 * The areas a sub-expression of a shared formula gives (tMemAreaN); the areas are kept with the
 * token.
 */
public final class MemAreaNToken extends MemFuncToken {

    public CellRegion region;

    public MemAreaNToken(byte type, CellRegion region) {
        super(type);
        this.region = region;
    }
}
