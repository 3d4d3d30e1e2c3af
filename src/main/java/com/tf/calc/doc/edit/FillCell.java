/*
 * Holds a fill value together with the CellRange it covers and an absolute flag; all three fields
 * are public and mutable.
 */
package com.tf.calc.doc.edit;

import com.tf.spreadsheet.doc.CellRange;

public final class FillCell
{
    public CellRange range;
    public Object value;
    public boolean absolute;

    public FillCell (Object value, CellRange range, boolean absolute)
    {
        this.value = value;
        this.range = range;
        this.absolute = absolute;
    }
}
