/*
 * Contract for cells that can be calculated against a CVDocument, filled from a source range into
 * targets, flagged, and given rule areas; two default methods map the type and area accessors onto
 * getKind2 and getRules.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.spreadsheet.doc.CellArea;
import com.tf.spreadsheet.doc.CellRange;

public interface CalcCell extends Comparable {

    public void calculate(CVDocument doc);

    public void fillArray(CVDocument doc, int flags, CellRange src,
                          int tgtIdx, CellRange tgt);

    public void fillRange(CVDocument doc, int flags, CellRange src,
                          int tgtIdx, boolean transpose);

    public int getSheetIndex();

    public void setFlagged(boolean istrue);

    public CellArea[] getRules();

    public void setRules(CellArea[] rules);

    public boolean isFormula2();

    public boolean isFlagged();

    public byte getKind2();

    /** 0 for a formula cell, 1 for an array formula, 2 for a name. */
    public default short getCellType() {
        // The byte kind widens to short unchanged.
        return getKind2();
    }

    /** The areas the cell's formula refers to. */
    public default CellArea[] getAreas() {
        return getRules();
    }

    /**
     * Redeclared public so callers holding only the interface can clone, since Object.clone is
     * protected.
     */
    public Object clone();
}
