package com.tf.cvcalc.filter;

import com.tf.spreadsheet.doc.CellRange;

/**
 * This exception is used when the software tried to import the range of external data, which has the over-range.
 *
 */
public class ExternalImportOverRangeException
    extends RuntimeException
{
    private CellRange range;
    
    public ExternalImportOverRangeException(CellRange range)
    {
        this.range = range;
    }
    
    public CellRange getRange()
    {
        return range;
    }
}
