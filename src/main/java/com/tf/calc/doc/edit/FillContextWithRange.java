/*
 * Copies a BlockValue's type and value into a new instance and attaches a CellRange to it.
 */
package com.tf.calc.doc.edit;

import com.tf.spreadsheet.doc.CellRange;

public final class FillContextWithRange extends BlockValue
{
    public CellRange range;

    public FillContextWithRange (BlockValue bv, CellRange range)
    {
        super(bv.type, bv.value);
        this.range = range;
    }
}
