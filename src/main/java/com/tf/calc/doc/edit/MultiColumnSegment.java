package com.tf.calc.doc.edit;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellIterator2;
import com.tf.spreadsheet.doc.CellValue2;

/**
 * This class represents a cell block lying along several rows and columns.
 *
 */
final class MultiColumnSegment extends Span
{
	private short firstColumn;
	private short lastColumn;
	private CellValue2[][] cells;

	MultiColumnSegment(CVSheet sheet, CellIterator2 iterator, int blockStart, int firstRow, int firstColumn, int lastRow, int lastColumn){
		int rowOffset;

		// Offsets fit in a byte only because a block spans 128 rows; 127 is the largest offset.
		this.start = (byte)(firstRow - blockStart);
		this.end = (byte)(lastRow - blockStart);
		this.firstColumn = (short)firstColumn;
		this.lastColumn = (short)lastColumn;

		cells = new CellValue2[end - start + 1][];
		CVSheet.initRecord(iterator, (byte)126, firstRow, firstColumn, lastRow, lastColumn);

		rowOffset = blockStart + start;
		while(iterator.hasNext() == true){
			// Row arrays are made only for rows that have cells, so empty rows stay null.
			if(cells[iterator.getRow() - rowOffset] == null){
				// Either no block has been created for the row, or even if it has been created, a column block has to be created
				// for the current column.
				cells[iterator.getRow() - rowOffset] = new CellValue2[this.lastColumn - this.firstColumn + 1];
			}
			// Cells are cloned, so later sheet edits do not show through this segment.
			cells[iterator.getRow() - rowOffset][(short)iterator.getCol() - this.firstColumn] = (CellValue2)iterator.current.getValue().clone();
		}
	}

	/**
	 * Gets the cell at the specified row and column indices.
	 */
	@Override
	public final CellValue2 getEntry(int row, int column){
		// Rows are block-relative; a row with no cells or a column outside the bounds yields null.
		return contains(row) == false || column < firstColumn || column > lastColumn || cells[row - start] == null ?
			null : cells[row - start][column - firstColumn];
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
		return firstColumn;
	}

	/**
	 * Gets the largest column index in this array.
	 */
	@Override
	protected final short getEndIndex(){
		return lastColumn;
	}

	/**
	 * Gets the first row of this array, counted from the given row.
	 */
	@Override
	protected final int getPrevious(int start){
		// The argument is the block's first sheet row, so this returns an absolute row.
		return cells == null ? 0 : this.start + start;
	}

	/**
	 * Gets the last row of this array, counted from the given row.
	 */
	@Override
	protected final int getNext(int start){
		return cells == null ? -1 : this.start + start + cells.length - 1;
	}
}
