/*
 * Abstract column span bounded by start and end bytes; subclasses supply entries, index bounds and
 * neighbouring-column lookups.
 */
package com.tf.calc.doc.edit;

import com.tf.spreadsheet.doc.CellValue2;

public abstract class Span {
    /** When set, a list fill (ListIndexEdit) leaves its entries as they are. */
    static boolean enabled;

    protected byte start;
    protected byte end;

    protected final boolean contains(int column) {
	// An end of -1 marks the span empty, so no column is contained.
	return (end != -1 && column >= start && column <= end);
    }

    public abstract CellValue2 getEntry(int column, int row);

    protected abstract short getStartIndex();
    protected abstract short getEndIndex();
    public abstract boolean isSet(int column);
    protected abstract int getPrevious(int column);
    protected abstract int getNext(int column);
}
