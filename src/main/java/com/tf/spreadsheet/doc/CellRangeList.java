package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.formula.NamedToken;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A list which holds CellRanges and CellRanges with formulas.
 */
public class CellRangeList implements Cloneable {

	/**
	 * Implements Cloneable using the copy() method.
	 * @see #copy()
	 */
	@Override
	public Object clone() {
		return copy();
	}

	/**
	 * Plain ranges and NamedTokens are kept together here. formulaRangeCount must match the number
	 * of NamedTokens so that the visible counts stay correct.
	 */
	protected List ranges;

	/** The number of NamedToken's in this CellRangeList */
	private short formulaRangeCount;

	/**
	 * Empty constructor
	 */
	public CellRangeList() {
		reset();
	}

	/**
	 * Sets the list contents to the given ranges.
	 */
	public CellRangeList(CellRange[] ranges) {
		assignRanges(ranges);
	}

	/**
	 * Reset to empty list
	 */
	protected final void reset() {
		if (ranges == null) {
			ranges = (List) new LinkedList();
		} else {
			ranges.clear();
		}

		formulaRangeCount = 0;
	}

	/** Resets to an empty list (a selection reused for the next range). The argument is ignored. */
	public final void reset(int dummy) {
		reset();
	}

	/**
	 * start over and set to only one cell. Note that since this
	 * does a reset first, this has the effect of losing all other
	 * information.
	 */
	public void setCell(int row, int col) {
		reset();
		ranges.add(new CellRange(row, col, row, col));
	}

	/**
	 * start over and set to only the given range. Note that since this
	 * does a reset first, this has the effect of losing all other
	 * information.
	 */
	public void setBounds(int firstRow, int firstCol, int lastRow, int lastCol) {
		reset();
		ranges.add(new CellRange(firstRow, firstCol, lastRow, lastCol));
	}

	/**
	 * start over and set to only the given range with flags. Note that
	 * since this does a reset first, this has the effect of losing all
	 * other information.
	 */
	public void setBoundsWithFlags(
		boolean relFirstRow,
		int row1,
		boolean relFirstColumn,
		int col1,
		boolean relLastRow,
		int row2,
		boolean relLastColumn,
		int col2) {
		reset();
		ranges.add(
			new CellRange(
				relFirstRow,
				row1,
				relFirstColumn,
				col1,
				relLastRow,
				row2,
				relLastColumn,
				col2));
	}

	/**
	 * Adds a range to this list.
	 */
	public final void add(CellRange range) {
		// The count is kept in step with the list. addCell and addBounds skip this
		// step, but they add only plain ranges.
		if (range instanceof NamedToken) {
			formulaRangeCount++;
		}
		ranges.add(range);
	}

	/**
	 * Adds a single cell to the list
	 */
	public final void addRange(CellRange range) {
		add(range);
	}

	public void addCell(int row1, int col1) {
		ranges.add(new CellRange(row1, col1, row1, col1));
	}

	/**
	 * Adds a range location to this list.
	 */
	public void addBounds(int firstRow, int firstColumn, int lastRow, int lastColumn) {
		ranges.add(new CellRange(firstRow, firstColumn, lastRow, lastColumn));
	}

	/**
		* Adds a range location to this list, with flags.
		*/
	public void addBoundsWithFlags(
		boolean relFirstRow,
		int row1,
		boolean relFirstColumn,
		int col1,
		boolean relLastRow,
		int row2,
		boolean relLastColumn,
		int col2) {
		ranges.add(
			new CellRange(
				relFirstRow,
				row1,
				relFirstColumn,
				col1,
				relLastRow,
				row2,
				relLastColumn,
				col2));
	}

	/**
	 * Removes the first range from this list. The argument is ignored.
	 */
	public final void removeFirst(int dummy) {
		// Throws IndexOutOfBoundsException when the list is empty.
		if (((CellRange) ranges.get(0)) instanceof NamedToken) {
			--formulaRangeCount;
		}
		ranges.remove(0);
	}

	/**
	 * Empties this list.
	 * @postcondition size() == 0
	 */
	public final void clear() {
		formulaRangeCount = 0;
		ranges.clear();
	}

	/**
	 * Returns the visible size.
	 */
	public final int getVisibleCount() {
		// This is the number of plain ranges, for example 5 entries with 2 NamedTokens gives 3.
		return ranges.size() - formulaRangeCount;
	}

	/**
	 * Returns the size of this list.
	 */
	public final int size() {
		return ranges.size();
	}

	public final int getCount() {
		return ranges.size();
	}

	public final int getRangeCount() {
		return ranges.size();
	}

	public final int count() {
		return ranges.size();
	}

	/**
	 * Returns the range at index, skipping over the NamedTokens.
	 */
	public final CellRange getVisibleRange(int index) {
		CellRange range = null;

		// With no NamedTokens, the visible index equals the list index, so the scan is skipped.
		if (formulaRangeCount != 0) {

			Iterator iterator = ranges.iterator();

			int visibleIndex = 0;
			while (iterator.hasNext()) {
				range = (CellRange) iterator.next();
				if (!(range instanceof NamedToken)) {
					if (visibleIndex == index) {
						return range;
					}
					++visibleIndex;
				}
			}

			// didn't find a visible range at index, return the one at that index
			range = (CellRange) ranges.get(index);
		} else {
			range = getRange(index);
		}
		return range;
	}

	/**
	 * Gets cell range.
	 */
	public final CellRange getRange(int idx) {
		return (CellRange) ranges.get(idx);
	}

	public final CellRange getRangeAt(int idx) {
		return getRange(idx);
	}

	/** Makes every bound of every range absolute ($A$1), or relative. */
	public final void setAbsolute(boolean absolute) {
		for (int i = 0; i < getCount(); i++) {
			CellRange r = get(i);
			r.setRowsWithFlags(absolute, r.startRow, absolute, r.endRow);
			r.setColumnsWithFlags(absolute, r.startCol, absolute, r.endCol);
		}
	}

	public final CellRange[] getAreas() {
		return getRanges();
	}

	public final int getItemCount() {
		return getCount();
	}

	public final CellRange getItem(int idx) {
		return get(idx);
	}

	public final CellRange get(int idx) {
		return getRange(idx);
	}

	public final CellRange getAreaAt(int idx) {
		return getRange(idx);
	}

	/**
	 * The ranges that are not NamedTokens, as {@link #toArray()}.
	 */
	public final CellRange[] getRanges() {
		return toArray();
	}

	/**
	 * Sets the rows and cols of the range at rngIdx, or appends a new
	 * range when rngIdx is past the end. A NamedToken at rngIdx is
	 * replaced by a plain range.<BR>
	 * The boolean arguments are not used; <EM>all flags are cleared.</EM>
	 */
	public final void setRange(
		int rngIdx,
		boolean bitRowLower,
		int row1,
		boolean bitColLower,
		int col1,
		boolean bitRowHigher,
		int row2,
		boolean bitColHigher,
		int col2) {

		if (rngIdx < ranges.size()) {
			// Replacing a NamedToken with a plain range lowers the count. A plain range is changed
			// in place.
			if (((CellRange) ranges.get(rngIdx)) instanceof NamedToken) {
				formulaRangeCount--;
				ranges.set(rngIdx, new CellRange(false, row1, false, col1, false, row2, false, col2));
			} else {
				((CellRange) ranges.get(rngIdx)).setBoundsWithFlags(
					false,
					row1,
					false,
					col1,
					false,
					row2,
					false,
					col2);
			}
		} else {
			addBoundsWithFlags(
				false,
				row1,
				false,
				col1,
				false,
				row2,
				false,
				col2);
		}
	}

	/**
	 * Leaves the given range as the only one.
	 */
	public void setRange(CellRange range) {
		reset();
		add(range);
	}

	/**
	 * Replaces the range at the index with a copy of the given one, as {@link #replaceRange}.
	 */
	public final void setRange(int rangeIdx, CellRange range) {
		replaceRange(rangeIdx, range);
	}

	/**
	 * Replaces the range at rangeIdx with a copy of the given range. If
	 * rangeIdx is not less than the size of this list, then the range
	 * will be added.
	 * @precondition range != null;
	 */
	public final void replaceRange(int rangeIdx, CellRange range) {
		if (rangeIdx < ranges.size()) {
			// removing formula
			if ((CellRange) ranges.get(rangeIdx) instanceof NamedToken) {
				formulaRangeCount--;
			}
			// adding formula
			if (range instanceof NamedToken) {
				formulaRangeCount++;
			}

			//replace the range
			ranges.set(rangeIdx, range.copy());
		} else {
			add(range);
		}
	}

	/**
	 * Returns the ranges that are not NamedTokens as an array.
	 */
	public final CellRange[] toArray() {
		CellRange[] result;
		if (0 == formulaRangeCount) {
			result = new CellRange[ranges.size()];
			ranges.toArray(result);
		} else {
			List temp = new LinkedList();
			for (Iterator i = ranges.iterator(); i.hasNext();) {
				CellRange r = (CellRange) i.next();
				if (!(r instanceof NamedToken)) {
					temp.add(r);
				}
			}
			result = new CellRange[temp.size()];
			temp.toArray(result);
		}
		return result;
	}

	/**
	 * Returns copies of the ranges. When the list holds NamedTokens,
	 * all ranges are copied.
	 */
	private CellRange[] copyRanges() {
		CellRange[] result;
		// With NamedTokens present every range is copied. Only the branch that has no NamedTokens
		// runs the filter, which then removes nothing.
		if (formulaRangeCount > 0) {
			result = copyAll();
		} else {
			List temp = new LinkedList();
			for (Iterator i = ranges.iterator(); i.hasNext();) {
				CellRange r = (CellRange) i.next();
				if (!(r instanceof NamedToken)) {
					temp.add(r.copy());
				}
			}
			result = new CellRange[temp.size()];
			temp.toArray(result);
		}
		return result;
	}

	/**
	 * Returns copies of all ranges in this list.
	 */
	public final CellRange[] copyAll() {
		CellRange[] result = new CellRange[ranges.size()];
		int i = 0;
		for (Iterator iter = ranges.iterator(); iter.hasNext();) {
			CellRange r = (CellRange) iter.next();
			result[i] = r.copy();
			++i;
		}
		return result;
	}

	/** Sets the ranges in this list from the given array. Replaces all existing ranges with these. */
	public void setRanges(CellRange[] newRanges) {
		assignRanges(newRanges);
	}

	protected final void assignRanges(CellRange[] newRanges) {
		// The array's objects are stored without copying, so the caller and the list share them.
		reset();
		for (int i = 0; i < newRanges.length; i++) {
			// adding formula
			if (newRanges[i] instanceof NamedToken) {
				formulaRangeCount++;
			}

			ranges.add(newRanges[i]);

		}
	}

	/**
	 * @return true if the given row, col is contained in any range in this list.
	 */
	public final boolean containsCell(int row, int col) {
		boolean result = false;
		for (Iterator iter = ranges.iterator(); iter.hasNext();) {
			CellRange range = (CellRange) iter.next();
			if (!(range instanceof NamedToken) && range.containsCell(row, col)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * @return true if any range in the list contains the given range.
	 */
	public final boolean containsRange(CellRange test) {
		boolean result = false;
		for (Iterator iter = ranges.iterator(); iter.hasNext();) {
			CellRange range = (CellRange) iter.next();
			if (!(range instanceof NamedToken) && range.containsRange(test)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Tests for overlapping ranges within this list.
	 * @return true when an overlap is detected.
	 */
	public final boolean hasOverlap() {
		int count = 0;
		boolean result = false;
		for (Iterator iter = ranges.iterator(); iter.hasNext();) {
			CellRange range1 = (CellRange) iter.next();
			int count2 = 0;
			for (Iterator j = ranges.iterator(); j.hasNext();) {
				CellRange range2 = (CellRange) j.next();
				// Pairs are skipped only by position, so two equal ranges at different indexes
				// count as overlapping. Each pair is tested twice.
				if (count != count2) {
					result = range1.overlaps(range2);
					if(result){
						return result;
					}
				}
				count2++;
			}
			count++;
		}
		return result;
	}

	/**
	 * @return the smallest enclosing range of all ranges in the list.
	 */
	/**
	 * The smallest range enclosing all ranges, as {@link #union()}.
	 */
	public final CellRange getBounds() {
		return union();
	}

	public final CellRange union() {
		// Throws when the list is empty. NamedTokens are also widened into the result, since the
		// loop does not filter them.
		CellRange first = getVisibleRange(0);
		CellRange result = first.copy();

		for (Iterator iter = ranges.iterator(); iter.hasNext();) {
			CellRange range = (CellRange) iter.next();
			result.includeRange(range);
		}
		return result;
	}

	/**
	 * Appends all ranges from the region to this list.
	 */
	public final void addRegions(CellRegion r) {
		// append all ranges, don't copy
		if (formulaRangeCount == 0) {
			for (int i = 0; i < r.getCount(); ++i) {
				add(r.getRange(i));
			}
		}
		// append all ranges except formulas
		else {
			for (int i = 0; i < r.getCount(); ++i) {
				if (!(r.getRange(i) instanceof NamedToken)) {
					ranges.add(r.getRange(i));
				}
			}
		}
	}

	/**
	 * Adds a plain cell range (not a range with formulas) to this list.
	 */
	public final void addPlain(CellRange r) {
		if (!(r instanceof NamedToken)) {
			ranges.add(r);
		}
	}

	/**
	 * Passes copies of the ranges to the region.
	 * @param r The region to copy to
	 */
	public final void copyTo(CellRegion r) {
		r.setRanges(copyRanges());
	}

	/**
	 * Returns a new CellRangeList holding copies of the ranges.
	 */
	public CellRangeList copy() {
		return new CellRangeList(copyRanges());
	}

	public CellRangeList duplicate() {
		return copy();
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj) {
		boolean equal = false;
		if (((obj instanceof CellRangeList))
			&& (((CellRangeList) obj).getVisibleCount() == getVisibleCount())) {
			CellRangeList in = (CellRangeList) obj;
			if (in.formulaRangeCount == formulaRangeCount) {
				int idx = 0;
				equal = true;
				for (Iterator i = ranges.iterator(); i.hasNext();) {
					CellRange range = (CellRange) i.next();
					boolean namedToken = range instanceof NamedToken;
					// Both lists are walked in raw order. So the two lists match only when their
					// NamedTokens are lined up the same way.
					boolean namedToken2 =
						in.getRange(idx) instanceof NamedToken;
					if (namedToken2 != namedToken) {
						equal = false;
						break;
					}
					if (!range.equals(in.getRange(idx))) {
						equal = false;
						break;
					}
					++idx;
				}
			}
		}
		return equal;
	}

	/* --------------------------------------------------------------------------
	 * ------ Optimized Versions of Functions to Calculate Bounding Boxes --------
	 * --------------------------------------------------------------------------
	 */

	/**
	 * Returns the smallest first column of the ranges that are not
	 * NamedTokens.
	 * @return -1 if the list is empty.
	 */
	public final int getMinColumn(SheetLimits sheetLimits) {
		int result = -1;
		if (0 == formulaRangeCount) {
			if (ranges.size() != 0) {
				// The search starts from the sheet maximum. If every range is a NamedToken, the
				// result is that maximum and not -1.
				result = sheetLimits.getMaxColumn();
				for (Iterator iter = ranges.iterator(); iter.hasNext();) {
					CellRange range = (CellRange) iter.next();
					result = Math.min(result, range.startCol);
				}
			}
		} else {
			if (ranges.size() != 0) {
				result = sheetLimits.getMaxColumn();
				for (Iterator
					iter = ranges.iterator();
					iter.hasNext();
					) {
					CellRange range = (CellRange) iter.next();
					if (!(range instanceof NamedToken)) {
						result = Math.min(result, range.startCol);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns the largest ending column location (not index) in the
	 * given list of ranges.
	 * @return -1 if the list is empty.
	 */
	public final int getMaxEndColumn() {
		int result = -1;
		if (0 == formulaRangeCount) {
			if (ranges.size() != 0) {
				// The search starts from 0. If every range is a NamedToken, the result is 0 and
				// not -1.
				result = 0;
				for (Iterator iter = ranges.iterator(); iter.hasNext();) {
					CellRange range = (CellRange) iter.next();
					result = Math.max(result, range.endCol);
				}
			}
		} else {
			if (ranges.size() != 0) {
				result = 0;
				for (Iterator
					iter = ranges.iterator();
					iter.hasNext();
					) {
					CellRange range = (CellRange) iter.next();
					if (!(range instanceof NamedToken)) {
						result = Math.max(result, range.endCol);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns the smallest first row of the ranges that are not
	 * NamedTokens.
	 * @return -1 if the list is empty.
	 */
	public final int getMinRow(SheetLimits sheetLimits) {
		int result = -1;
		if (0 == formulaRangeCount) {
			if (ranges.size() != 0) {
				// As with columns, a list of only NamedTokens gives the maximum row and not -1.
				result = sheetLimits.getMaxRow();
				for (Iterator iter = ranges.iterator(); iter.hasNext();) {
					CellRange range = (CellRange) iter.next();
					result = Math.min(result, range.startRow);
				}
			}
		} else {
			if (ranges.size() != 0) {
				result = sheetLimits.getMaxRow();
				for (Iterator
					iter = ranges.iterator();
					iter.hasNext();
					) {
					CellRange range = (CellRange) iter.next();
					if (!(range instanceof NamedToken)) {
						result = Math.min(result, range.startRow);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns the largest ending row location (not index) in the
	 * given list of ranges.
	 */
	public final int getMaxEndRow() {
		// Returns -1 when the list is empty, and 0 when every range is a NamedToken.
		int result = -1;
		if (0 == formulaRangeCount) {
			if (ranges.size() != 0) {
				result = 0;
				for (Iterator iter = ranges.iterator(); iter.hasNext();) {
					CellRange range = (CellRange) iter.next();
					result = Math.max(result, range.endRow);
				}
			}
		} else {
			if (ranges.size() != 0) {
				result = 0;
				for (Iterator
					iter = ranges.iterator();
					iter.hasNext();
					) {
					CellRange range = (CellRange) iter.next();
					if (!(range instanceof NamedToken)) {
						result = Math.max(result, range.endRow);
					}
				}
			}
		}
		return result;
	}

	/**
	 * @return true when any range in the list covers the given columns.
	 */
	public final boolean coversColumns(int firstColumnIndex, int lastColumnIndex) {
		boolean result;
		if (0 == formulaRangeCount) {
			result = false;
			for (Iterator iter = ranges.iterator(); iter.hasNext();) {
				CellRange range = (CellRange) iter.next();
				if (range.coversColumns(firstColumnIndex, lastColumnIndex)) {
					result = true;
					break;
				}
			}
		} else {
			result = false;
			for (Iterator iter = ranges.iterator(); iter.hasNext();) {
				CellRange range = (CellRange) iter.next();
				if (!(range instanceof NamedToken)
					&& range.coversColumns(firstColumnIndex, lastColumnIndex)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/* --------------------------------------------------------------------------
	 * --------------------------- Custom CellRangeList funcs ---------------------
	 * --------------------------------------------------------------------------
	 */

	/**
	 * Returns true if any range that is not a NamedToken overlaps the
	 * given range.
	 */
	public boolean overlaps(CellRange test) {
		boolean result;
		if (0 == formulaRangeCount) {
			result = false;
			for (Iterator iter = ranges.iterator(); iter.hasNext();) {
				CellRange range = (CellRange) iter.next();
				if (range.overlaps(test)) {
					result = true;
					break;
				}
			}
		} else {
			result = false;
			for (Iterator iter = ranges.iterator(); iter.hasNext();) {
				CellRange range = (CellRange) iter.next();
				if (!(range instanceof NamedToken) && range.overlaps(test)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Returns true if any range that is not a NamedToken overlaps the
	 * given rows.
	 */
	public final boolean overlapsRows(int iStart, int iEnd) {
		boolean result;
		if (0 == formulaRangeCount) {
			result = false;
			for (Iterator iter = ranges.iterator(); iter.hasNext();) {
				CellRange range = (CellRange) iter.next();
				if (range.overlapsRows(iStart, iEnd)) {
					result = true;
					break;
				}
			}
		} else {
			result = false;
			for (Iterator iter = ranges.iterator(); iter.hasNext();) {
				CellRange range = (CellRange) iter.next();
				if (!(range instanceof NamedToken)
					&& range.overlapsRows(iStart, iEnd)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Moves every range by the given columns and rows.
	 */
	public void advance(int columnOffset, int rowOffset) {
		for (Iterator iter = ranges.iterator(); iter.hasNext();) {
			((CellRange) iter.next()).offsetBy(rowOffset, columnOffset);
		}
	}

	public final Iterator iterator() {
		return ranges.iterator();
	}

	/** Sets the flags of all ranges; the argument is ignored. */
	public final void setAllFlags(boolean bitExists) {
		for (Iterator iter = ranges.iterator(); iter.hasNext();) {
			CellRange range = (CellRange) iter.next();
			// true is always passed, whatever the argument is.
			range.setAllFlags(true);
		}
	}

	/**
	 * Returns true if every range in this list consists of only one cell.
	 */
	public boolean allSingleCells() {
		boolean result = true;
		for (Iterator iter = ranges.iterator(); iter.hasNext();) {
			CellRange range = (CellRange) iter.next();
			// This is an assignment, not a comparison. result takes the test value, and the first
			// range with more than one cell stops the loop with false.
			if (result = range.isSingleCell()) {
				continue;
			}
			result = false;
			break;
		}
		return result;
	}

	/**
	 * Returns true if no range in this list has flags.
	 */
	public final boolean allHaveNoFlags() {
		boolean result = true;
		for (Iterator iter = ranges.iterator(); iter.hasNext();) {
			CellRange range = (CellRange) iter.next();
			if (!(result = range.hasNoFlags())) {
				break;
			}
		}
		return result;
	}

	/**
	 * Application of the is empty function. Simply reveals whether
	 * there are ranges in the underlying list or not.
	 */
	public final boolean isEmpty() {
		// NamedTokens count here, so a list with only formula ranges is not empty.
		return ranges.isEmpty();
	}
}
