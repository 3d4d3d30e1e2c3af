package com.tf.calc.doc.edit;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellIterator2;
import com.tf.spreadsheet.doc.CellValue2;

/**
 * This class handles a data set defined along a single column.
 *
 */
public final class SingleColumnSegment extends Span
{
	private short column;
	private CellValue2[] cells;

	SingleColumnSegment(CVSheet sheet, CellIterator2 iterator, int blockStart, int firstRow, int lastRow, int column){
		int rowOffset;

		// Offsets are relative to the block start and fit in a byte since a block has 128 rows.
		start = (byte)(firstRow - blockStart);
		end = (byte)(lastRow - blockStart);
		this.column = (short)column;

		cells = new CellValue2[end - start + 1];
		CVSheet.initRecord(iterator, (byte)126, firstRow, column, lastRow, column);

		rowOffset = blockStart + start;
		while(iterator.hasNext() == true){
			// Cells are cloned copies, indexed by row offset from the first stored row.
			cells[iterator.getRow() - rowOffset] = (CellValue2)iterator.current.getValue().clone();
		}
	}

	/**
	 * Gets the cell at the specified row and column indices.
	 */
	@Override
	public final CellValue2 getEntry(int row, int column){
		// Any column other than the stored one yields null.
		return contains(row) == false || column != this.column ? null : cells[row - start];
	}

	/**
	 * Tests if the specified node is set.
	 */
	@Override
	public final boolean isSet(int row){
		return contains(row) == true && cells[row - start] != null;
	}

	/**
	 * Gets the smallest column index in this array.
	 */
	@Override
	protected final short getStartIndex(){
		return column;
	}

	/**
	 * Gets the largest column index in this array.
	 */
	@Override
	protected final short getEndIndex(){
		return column;
	}

	/**
	 * Gets the first row of this array, counted from the given row.
	 */
	@Override
	protected final int getPrevious(int start){
		return cells == null ? 0 : this.start + start;
	}

	/**
	 * Gets the last row of this array, counted from the given row.
	 */
	@Override
	protected final int getNext(int start){
		// Returns the absolute last row, given the block's first sheet row.
		return cells == null ? -1 : this.start + start + cells.length - 1;
	}
}
