/*
 * Keeps an array of SparseCellRow entries, where rows[i - firstIndex] holds the entry for index i
 * up to getLastIndex. The factory methods give the base class SparseCellRow instances. Row
 * insertion and deletion are forwarded to every stored entry. The remaining methods clear, count,
 * copy or splice slots of the array itself.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.doc.ActionCallback;
import com.tf.cvcalc.doc.Cell;
import com.tf.spreadsheet.doc.CellRow;

public final class SparseRowStore extends ActionCallback {

	
	protected SparseRowStore() {
		super();
	}

	protected SparseRowStore(boolean bool) {
		super(true);	
	}

	@Override
	protected final CellRow createRow(short startRow, boolean isLocked) {		
		return newRow(startRow, isLocked);
	}

	@Override
	protected final CellRow createSizedRow(short startRow, boolean isLocked, int arrayLength, int populatedLength) {			
		return newSizedRow(startRow, isLocked, arrayLength, populatedLength);
	}

	public final void setFirstIndex(byte firstIndex) {
		this.firstIndex = firstIndex;
	}
	
	/**
	 * Compacts the entry at col and drops it when it is blank for style 0; an index outside
	 * firstIndex..getLastIndex is ignored.
	 */
	protected final void removeIfEmpty(int col) {
		if(col >= firstIndex && col <= getLastIndex()) {
			CellRow column = rows[col-firstIndex];
			if(column != null) {
				((SparseCellRow) column).compact();
				if(column.isBlank(((short)0))) rows[col-firstIndex] = null;
			}
		}
	}

	/**
	 * Forwards to every stored entry; the store's own indexes do not change.
	 */
	final void insertRows(final int start, final int end) {
		if(rows == null) return;
		for (int i = 0, len = rows.length; i < len; i++) {
			if(rows[i] != null) ((SparseCellRow)rows[i]).insertRows(start, end);
		}
	}

	final void deleteRows(final int start, final int end) {
		if(rows == null) return;
		for (int i = 0, len = rows.length; i < len; i++) {
			if(rows[i] != null) ((SparseCellRow)rows[i]).deleteRows(start, end);
		}
	}

	@Override
	protected final Cell newRow(short lcs, boolean isLocked) {
		return new SparseCellRow(lcs, (short) 0, isLocked);
	}

	@Override
	protected final Cell newSizedRow(short bufferLength, boolean isLocked, int arrayLength, int populatedLength) {
		return new SparseCellRow(bufferLength, (short) 0, isLocked, arrayLength, populatedLength);
	}

	/**
	 * Returns the live array, so writes through it change the store.
	 */
	final CellRow[] getCells() {
		return rows;
	}
	
	/**
	 * count must not exceed rows.length, or System.arraycopy throws.
	 */
	final Cell[] copyFirst(int count) {
		Cell[] newArray = new Cell[count];
		System.arraycopy(rows, 0, newArray, 0, newArray.length);
		return  newArray;
	}

	/**
	 * Splices array, taken as the slots newIdx..oldIdx, into rows. An empty store adopts it; a
	 * block before or after the span is placed with null gaps; otherwise it replaces or overwrites
	 * the span or joins the part of the old span it leaves uncovered. E.g. firstIndex 2, last 5
	 * and an array for 0..3 give a length 6 array: array at 0..3, old slots for 4..5 after it.
	 */
	public final void setCellRange(CellRow[] array, byte newIdx, byte oldIdx) {

		final short upperLimit = (short) getLastIndex();

		if (upperLimit == -1) {
			this.rows = array;
			this.firstIndex = newIdx;
		} else if (oldIdx < firstIndex) {
				final CellRow[] newArray = new CellRow[upperLimit-newIdx+1];
				System.arraycopy(array, 0, newArray, 0, array.length);
				System.arraycopy(this.rows, 0, newArray, firstIndex-newIdx, this.rows.length);
				rows = newArray;
				this.firstIndex = newIdx;
		} else if (newIdx > upperLimit) {
				final CellRow[] newArray = new CellRow[oldIdx - firstIndex + 1];
				System.arraycopy(rows, 0, newArray, 0, rows.length);
				System.arraycopy(array, 0, newArray, newIdx - firstIndex, array.length);
				rows = newArray;
		} else if (newIdx == this.firstIndex && oldIdx == upperLimit) {
			rows = array;
		} else if (newIdx <= this.firstIndex && oldIdx >= upperLimit) {
			rows = array;
			this.firstIndex = newIdx;
		} else if (newIdx >= this.firstIndex && oldIdx <= upperLimit) {
			System.arraycopy(array, 0, rows, newIdx - firstIndex, array.length);
		} else if (newIdx < this.firstIndex && oldIdx < upperLimit) {
			final CellRow[] newArray = new CellRow[upperLimit - newIdx + 1];
			System.arraycopy(array, 0, newArray, 0, array.length);
			System.arraycopy(rows, oldIdx - firstIndex + 1, newArray, oldIdx
					- newIdx + 1, upperLimit - oldIdx);
			rows = newArray;
			this.firstIndex = newIdx;
		} else {
			final CellRow[] newArray = new CellRow[oldIdx - firstIndex + 1];
			System.arraycopy(rows, 0, newArray, 0, newIdx - firstIndex);
			System.arraycopy(array, 0, newArray, newIdx - firstIndex, array.length);
			rows = newArray;
		}

	}

	final void replaceCells(Cell[] newCells, byte newOffset) {
		rows = newCells;
		firstIndex = newOffset;
	}


	/**
	 * Looks at the last maxCount slots and returns how many indexes run from the lowest non-null
	 * one among them to the end. E.g. last index 9 with slot 7 filled and 8, 9 empty gives 3; with
	 * none filled it gives 1. maxCount must not exceed the array length.
	 */
	final int countTrailingBlank(int maxCount) {
		short col = (short) getLastIndex();		
		int index = col;
		
		for(int i = 0; i < maxCount; i++) {
			if(rows[col-firstIndex] != null) index = col;
			col--;
		}
		return (short) getLastIndex() - index + 1;
	}

	final Cell[] copyLast(int count) {
		Cell[] newArray = new Cell[count];
		System.arraycopy(rows, rows.length-count, newArray, 0, newArray.length);
		return  newArray;
	}

	/**
	 * Mirror count from the front: from firstIndex to the highest non-null slot among the first
	 * maxCount, or 1 when none is filled.
	 */
	final int countLeading(int maxCount) {
		int col = firstIndex;
		int index = firstIndex;
		for(int i = 0; i < maxCount; i++) {
			if(rows[col-firstIndex] != null) index = col;
			col++;
		}
		return index - firstIndex + 1;
	}

	/**
	 * start and end are shifted down by offset before clamping to the span; e.g. start 10, end 12,
	 * offset 5 with slots 6..8 clears 6 and 7.
	 */
	final void clearCellRange(final int start, int end, final int offset) {
				
		final short upperLimit = (short) this.getLastIndex();
		if (upperLimit == -1) return;
		
		final int s = Math.max(firstIndex, start-offset);
		final int e = Math.min(upperLimit, end-offset);
		
		for (int i = s; i <= e; i++) {
			if (rows[i-firstIndex] != null) {
				rows[i-firstIndex] = null;
			}
		}

	}
	
}
