/*
 * Holds a cell value together with a style byte and an int color, all set in the constructor and
 * left public for direct access.
 */
package com.tf.cvcalc.doc.util;

import com.tf.spreadsheet.doc.CellValue2;

public final class CellBorderInfo
{
    public CellValue2 border;
    public byte       style;
    public int        color;

    public CellBorderInfo(CellValue2 border, byte style, int color)
    {
        this.border = border;
        this.style = style;
        this.color = color;
    }
}
