/*
 * A run of cell values in which slot i - first of values holds the value for index i between first
 * and last. Edits clamp to that span, rebuild or grow the array through resizeValues or
 * ensureCapacity, and then call compact. insertRows and deleteRows shift the span or open and
 * close gaps inside it. The style methods write, reset or drop BlankStyleRef entries, so a slot is
 * kept only where its style differs from the default given by the row style or a NonZeroSpan.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.doc.Cell;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.BlankStyleRef;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.util.IntRange;

public final class SparseCellRow extends Cell {
	
	public SparseCellRow(short offset, short lcs, boolean isLocked) {
		super(offset, lcs, isLocked);
	}
	
	public SparseCellRow(short lcs2, short lcs, boolean isLocked, int arrayLength,
			int populatedLength) {
		super(lcs2, (short) 0, isLocked, arrayLength, populatedLength);
		}
	
	private SparseCellRow(final SparseCellRow row) {
		super(row);
	}


	/**
	 * When value is the row's own style and the range covers every used index, each cell can fall
	 * back to the row style, so clearCells replaces the per-cell loop.
	 */
	protected final void setStyleInRange(final CVDocument doc, final IntRange range, final short value) {
		if(value == getStyle() && range.contains(getFirstUsed(), getLastUsed())) {
			clearCells(doc);
			return;
		}
		
		for(int i = range.start, len = range.end; i <= len; i++) {
			setCellStyle(doc, i, value);
		}
	}

	/**
	 * Drops style-only values, gives every other value the row's style, then compacts.
	 */
	private void clearCells(CVDocument doc) {
		for (int i = first; i <= last; i++) {
			if (values[i - first] != null) {
				if (values[i - first].isStyleOnly()) {
					setValue(i, null);
				} else {
					values[i - first].setStyleIndex(getStyle());
				}
			}
		}
		compact();
	}

	protected final void resetColumn(final CVDocument doc, final short styleIndex) {
		// setStyle must come first: clearCells copies getStyle into each remaining value.
		setStyle(styleIndex);
		clearCells(doc);
	}

	@Override
	public final void putFormula(final SheetDocument doc, final int sheetIndex, final int row, final int col, final byte[] encodedFormula,
			final long length, final byte valueType, final short styleIndex) {
		// When the slot's value reports isDate, the formula is stored into that value with setBlob
		// instead of being replaced by a new FormulaCell.
		final CellValue2 value = getValue(col);
		if (value.isDate()) {
			value.setBlob(doc, encodedFormula, length, styleIndex);
		} else {
			setValue(col, new FormulaCell(doc, sheetIndex, row, col, encodedFormula, length, valueType, styleIndex));
		}
	}

	@Override
	public final void putFormulaString(final SheetDocument doc, final int sheetIndex, final int row, final int col, final byte[] encodedFormula,
			final String strVal, final byte valueType, final short styleIndex) {
		final CellValue2 value = getValue(col);
		if (value.isDate()) {
			value.setNamedBlob(doc, encodedFormula, strVal, styleIndex);
		} else {
			setValue(col, new FormulaCell(doc, sheetIndex, row, col, encodedFormula, strVal, valueType, styleIndex));
		}
	}

	/**
	 * Clamps the range's columns to first..last, e.g. first 4, last 9 and columns 2..6 touch 4..6,
	 * and nulls each non-empty value there.
	 */
	protected final void removeValues(final CellRange range) { 
		final int start = Math.max(this.first, range.startCol);
		final int end = Math.min(this.last, range.endCol);
		for (int i = start; i <= end; i++) {
			if (!getValue(i).isEmpty()) {
				setValue(i, null);
			}
		}
		compact();
	}

	protected final void removeValuesExcept(final CellRange range, final CellRange subRange) { 
		final int start = Math.max(this.first, range.startCol);
		final int end = Math.min(this.last, range.endCol);
		for (int i = start; i <= end; i++) {
			// A null subRange protects nothing, so every non-empty value in the clamped span is
			// removed.
			if ((subRange == null || !subRange.coversColumns(i, i)) &&
					!getValue(i).isEmpty() ) {
				setValue(i, null);
			}
		}
		compact();
	}

	@Override
	public final Object clone() {
		final SparseCellRow cloned = new SparseCellRow(this);
		copyInto(cloned);
		return cloned;
	}


	public final void clearRange(final IntRange reg) {
		deleteRows(reg.start, reg.end); // NB: A clearRange is just a deleteRows.
	}

	/**
	 * Removes indexes start..end and shifts later ones down by the removed count; e.g. first 5,
	 * last 10, deleting 3..7 drops slots 5..7 and moves 8..10 to 3..5. A range after last changes
	 * nothing except that compact runs.
	 */
	public final void deleteRows(final int start, final int end) {
		if (start <= first && end >= last) {
			clear();
		} else {
			if (start <= first) {
				int len = end - start + 1;
				// The deletion overlaps the front: offset counts the dropped leading slots, mid
				// the kept ones, and the span restarts at start.
				if(end >= first) {
					int offset = end - first + 1, mid = last-end;
					resizeValues(offset, 0, mid, mid, mid);
					first = (short) start;
				} else {
					// The deletion lies wholly before the span, so both ends just shift down by
					// len.
					first -= len;
				}
				last -= len;
			} else if (start <= last) {
				// Only the part of the deletion up to last removes slots; s1e counts the slots
				// kept before start and midS the new length.
				int len = Math.min(last, end) - start + 1;
				int s1e = start-first, midS = s1e+(last-end);
				if(end < last) {
					// Keeps the s1e leading slots and moves the slots after end right behind them.
					resizeValues(0, 0, s1e, end-first + 1, midS);
				} else {
					// The deletion runs past last, so the array is cut to its first s1e slots.
					resizeValues(0, 0, s1e, s1e, s1e);
				}
				last -= len;
			}
		}
		
		compact();
	}

	/**
	 * Opens len empty indexes at start: a start at or before first shifts the whole span up, a
	 * start inside the span splits the array, and a start after last changes nothing. E.g. first
	 * 2, last 6, inserting 4..5 keeps slots 2..3 and moves 4..6 to 6..8.
	 */
	public final void insertRows(final int start, final int end) {
		int len = end - start + 1, refMidLen = last - first + 1, newMidLen = refMidLen + len, offset = start-first;
		if (start <= first) {
			first += len;
			last += len;
		} else if (start <= last) {
			resizeValues(0, 0, offset, offset, newMidLen);
			last += len;
		}
	}
	
	/**
	 * Grows the array so r..c2 fits, keeping each value at its index; e.g. first 5, last 8 with r
	 * 3, c2 10 gives a length 8 array, the old slots copied from position 2 and last 10.
	 */
	private void ensureCapacity(int r, int c2) {
		if(first > r || last < c2) {
			int newB = Math.min(r, first);
			CellValue2[] newArray = new CellValue2[Math.max(last, c2)-newB+1];
			System.arraycopy(values, 0, newArray, first - newB, values.length);
			values = newArray;
			first = (short) newB;
			last = (short) (first+values.length-1);
		}
	}

	/**
	 * Builds an array of length toRefEnd and copies count slots from startIdx to newStartIdx.
	 * Unless that copy filled the new array or reached the end of values, the tail from refEnd
	 * onward then goes to the end of the new array. deleteRows and insertRows use this to close or
	 * open a gap after the first count slots.
	 */
	protected final void resizeValues(final int startIdx, final int newStartIdx, final int count, int refEnd, int toRefEnd) {
		final CellValue2[] newArray = new CellValue2[toRefEnd]; 

		System.arraycopy(values, startIdx, newArray, newStartIdx, count);
		
		if((newStartIdx+count != newArray.length) && (startIdx+count != values.length)) {
			System.arraycopy(values, refEnd, newArray, toRefEnd - (values.length - refEnd),
					values.length - refEnd);
		}
		
		values = newArray;
	}

	public final Cell resolveRangeWithin(final CVSheet cvSheet, final int applyAll, final short value, final IntRange range) {
		// Both paths pass flags 1, so bit 2 is clear and resolveCells leaves empty slots empty.
		if(range.isFullSpan(cvSheet)) return resolveRange(cvSheet, 1, value);
		
		return resolveCells(cvSheet.getDocument(), 1, value, range.start, range.end);
	}
	
	public final Cell resolveRange(final CVSheet cvSheet, final int applyAll, final short value) {
		// With bit 2 set and a column table that is not uniform for value, the span widens to the
		// table's min and max columns, so empty slots there can receive a blank entry.
		return ((applyAll & 2) == 2) && !cvSheet.getColumnTable().isUniform(value) ?
				resolveCells(cvSheet.getDocument(), applyAll, value, Math.min(getFirstUsed(), cvSheet.getColumnTable().getMinColumn()), Math.max(getLastUsed(), cvSheet.getColumnTable().getMaxColumn()) ) :
			resolveCells(cvSheet.getDocument(), applyAll, value, getFirstUsed(), getLastUsed());
	}

	private Cell resolveCells(CVDocument doc, int applyAll, final short value, int start, int end) {
		Cell result = this;
		
		for(int i = start; i <= end; i++) {
			final CellValue2 cellValue = getValue(i);
			
			if (cellValue.isEmpty() ) {
				// Bit 2 with a nonzero value fills an empty slot with a blank entry of style 0.
				if(((applyAll & 2) == 2) && value != 0) {
					setValue(i, new BlankStyleRef(doc, (short) 0));
				}
			} else {
				setValue(i, cellValue.derive(doc, applyAll, value, false));
			}
		}

		compact();
		// A null result tells the caller that the row is blank for value after the update.
		if(isBlank(value)) result = null;
		return result;
	}

	
	public final void refreshCells(final CVDocument wrkBk, final NonZeroSpan nonZeroSpan, final int start, final int end) {
		int s = Math.max(first, start);
		int e = Math.min(last, end);
		
		
		for(int i = s; i <= e; i++) {
			// Only style-only entries are reconsidered; cell values and empty slots stay as they
			// are.
			if(values[i-first] == null || !values[i-first].isStyleOnly()) continue;
			
			// The default a blank entry is compared with is the row style when the row is styled,
			// otherwise the NonZeroSpan value at the index.
			short nonZero = isStyled() ? getStyle() : nonZeroSpan.valueAt(i);
			
			// A blank entry that differs from the default is rebuilt with the same style index;
			// one that matches is dropped, since the default already gives that style.
			if(values[i-first].getStyleIndex() != nonZero) values[i-first] = new BlankStyleRef(wrkBk, values[i-first].getStyleIndex());
			else values[i-first] = null;
			
		}
		compact();
	}

	public final void refreshAll(final CVDocument wrkBk, final NonZeroSpan nonZeroSpan) {
		refreshCells(wrkBk, nonZeroSpan, first, last);
	}

	public final void setStyleRange(final CVDocument wrkBk, final short value, final NonZeroSpan nonZeroSpan, int start,
			int end) {
		
		// A range whose width end - start equals getMaxColumn sets the row style and widens the
		// loop to the used span joined with the NonZeroSpan.
		if(end - start == wrkBk.getMaxColumn()) {
			applyRowStyle(value);
			
			if(nonZeroSpan.isEmpty()) {
				start = getFirstUsed();
				end = getLastUsed();
			} else {
				start = Math.min(getFirstUsed(), nonZeroSpan.start);
				end = Math.max(getLastUsed(), nonZeroSpan.end());
			}
		}
		
		boolean writeToSheet = value != 0 || isStyled();
		
		// There is nothing to do when the range misses the stored span, value is 0, the row is
		// unstyled and the NonZeroSpan is empty.
		if( (end < first || start > last ) && !writeToSheet && nonZeroSpan.isEmpty()) return;

		
		int nonZeroStart = start, nonZeroEnd = end;
		
		// On a styled row the array grows to cover the range; empty slots get a style-0 blank when
		// the row style is nonzero, and stored values get style 0.
		if(isStyled()) {
			ensureCapacity(start, end);
			
			for(int i = start; i <= end; i++) {
				if(values[i-first] == null) {
					if(getStyle() != 0) values[i-first] = new BlankStyleRef(wrkBk, (short) 0);
				}
				else values[i-first].setStyleIndex((short) 0);
			}
			
		} else {
			IntRange nonZeroRange = nonZeroSpan.nonZeroSpan(start, end);
			
			// An empty row (last -1) with no nonzero NonZeroSpan index in the range stays empty,
			// and rowState is reset to 0.
			if(nonZeroRange == null && last == -1) {
				rowState = 0;
				return;
			}
			
			// The loop bounds are the range clamped to the stored span, widened by the
			// NonZeroSpan's nonzero part where there is one, with the array grown to fit.
			if(nonZeroRange == null) {
				nonZeroStart = Math.max(first, start);
				nonZeroEnd = Math.min(last, end);
			} else if(last == -1) {
				nonZeroStart = nonZeroRange.start;
				nonZeroEnd = nonZeroRange.end;
				ensureCapacity(nonZeroStart, nonZeroEnd);
			} else {
				start = Math.max(first, start);
				end = Math.min(last, end);
				nonZeroStart = Math.min(start, nonZeroRange.start);
				nonZeroEnd = Math.max(end, nonZeroRange.end);
				ensureCapacity(nonZeroStart, nonZeroEnd);
			}

			// Where the NonZeroSpan is nonzero, an empty slot gets an explicit style-0 blank;
			// where it is zero, a style-only entry is dropped and any other styled value gets
			// style 0.
			for(int i = nonZeroStart; i <= nonZeroEnd; i++) {
				if(values[i-first] == null) { // No current ref; write if not default.
					if(nonZeroSpan.valueAt(i) != 0) values[i-first] = new BlankStyleRef(wrkBk, (short) 0);
				}else if(values[i-first].getStyleIndex() != 0) {
					if(values[i-first].isStyleOnly() && nonZeroSpan.valueAt(i) == 0) values[i-first] = null;
					else values[i-first].setStyleIndex((short) 0);
				}
			}
			
		}

		compact();
	}

	public final void overwriteStyleRange(final CVDocument wrkBk, final short value, final NonZeroSpan nonZeroSpan, int start,
			int end) {
		
		if(end - start == wrkBk.getMaxColumn()) {
			applyRowStyle(value);
			
			if(nonZeroSpan.isEmpty()) {
				start = getFirstUsed();
				end = getLastUsed();
			} else {
				start = Math.min(getFirstUsed(), nonZeroSpan.start);
				end = Math.max(getLastUsed(), nonZeroSpan.end());
			}
		}
		
		boolean writeToSheet = value != 0 || isStyled();
		
		if( (end < first || start > last ) && !writeToSheet && nonZeroSpan.isEmpty()) return;

		
		int nonZeroStart = start, nonZeroEnd = end;
		
		// Unlike setStyleRange, every slot in the range is overwritten, so cell values are dropped
		// along with styles.
		if (isStyled()) {
			ensureCapacity(start, end);

			for (int i = start; i <= end; i++) {
				if (getStyle() != 0) {
					values[i - first] = new BlankStyleRef(wrkBk, (short) 0);
				} else {
					values[i - first] = null;
				}
			}

		} else {
			IntRange nonZeroRange = nonZeroSpan.nonZeroSpan(start, end);
			
			// No rowState reset here: an empty row with no nonzero NonZeroSpan index simply
			// returns.
			if(nonZeroRange == null && last == -1) return;
			
			if(nonZeroRange == null) {
				nonZeroStart = Math.max(first, start);
				nonZeroEnd = Math.min(last, end);
			} else if(last == -1) {
				nonZeroStart = nonZeroRange.start;
				nonZeroEnd = nonZeroRange.end;
				ensureCapacity(nonZeroStart, nonZeroEnd);
			} else {
				start = Math.max(first, start);
				end = Math.min(last, end);
				nonZeroStart = Math.min(start, nonZeroRange.start);
				nonZeroEnd = Math.max(end, nonZeroRange.end);
				ensureCapacity(nonZeroStart, nonZeroEnd);
			}

			// Each slot ends as a fresh style-0 blank where the NonZeroSpan is nonzero and as null
			// where it is zero, whatever it held before.
			for (int i = nonZeroStart; i <= nonZeroEnd; i++) {
				if (values[i - first] == null) { // No current ref; write if not default.
					if (nonZeroSpan.valueAt(i) != 0) {
						values[i - first] = new BlankStyleRef(wrkBk, (short) 0);
					}
				} else if (nonZeroSpan.valueAt(i) == 0) {
					values[i - first] = null;
				} else {
					values[i - first] = new BlankStyleRef(wrkBk, (short) 0);
				}
			}
		}

		compact();
	}
	
}
