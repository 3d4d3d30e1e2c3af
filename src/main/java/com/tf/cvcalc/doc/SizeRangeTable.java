package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.LineStore;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.util.IntRange;

/**
 * The ordered list of ranges holding sizes and outline flags.
 *
 */
public final class SizeRangeTable extends LineStore {
	/**
	 * Sentinel range with first and last index -1, so it covers no valid index; it can stand in
	 * where a range object is needed but none applies.
	 */
	public static final OutlineRange NULL_SIZE_RANGE = new OutlineRange(-1, -1, (short) 0, (short) -1);

	public SizeRangeTable(CVDocument document, CVSheet sheet, FontDescriptor font) {
		super(document, sheet, font);
	}

	/**
	 * Copy constructor for clone(); the parent copy constructor decides what state is copied.
	 */
	private SizeRangeTable(SizeRangeTable copySize) {
		super(copySize);
	}

	@Override
	public final short getDefaultHeight() {
		// In point mode every height this table reports is doubled, so the stored units are half
		// the reported units; the same rule recurs in sizeOf, getHeightAt, sizeAt and pointsAt.
		boolean isPointMode = ((CVSheet) getSheet()).usePoints();
		int twips = super.getDefaultHeight();
		return (short) (isPointMode ? twips * 2 : twips);
	}

	public final double getDefaultHeightPoints() {
		return toPoints(getDefaultHeight());
	}

	public final double toPoints(short height) {
		return scaleToPoints(height, ((CVSheet) getSheet()).usePoints());
	}

	private final double scaleToPoints(short height, boolean isPoint) {
		// Undoes the point-mode doubling before dividing by scale; the short division truncates,
		// so an odd height 301 in point mode becomes 150 before scaling.
		return ((double) (isPoint ? (short) (height / 2) : height) / scale);
	}

	/**
	 * Converts a size value, doubling it in point mode.
	 */
	private short toScaledTwips(float height, boolean isPointMode) {
		double twips = super.toSize(height);
		// The cast to short truncates, so a doubled value above Short.MAX_VALUE wraps negative.
		return (short) (isPointMode ? (twips * 2) : twips);
	}

	@Override
	public final short toSize(float height) {
		return toScaledTwips(height, ((CVSheet) getSheet()).usePoints());
	}

	/** Sets the default size using a value in "points" */
	public final void setPoints(double points) {
		// Adding .5 before the cast rounds to nearest for non-negative values; with scale 20, 12.4
		// points gives 248.5 and becomes 248. Unlike toSize, no point-mode factor is applied here.
		double twips = points * scale + .5;
		setDefaultSize((short) twips);
	}

	@Override
	protected final short sizeOf(OutlineRange range) {
		short rangeSize = super.sizeOf(range);
		if (((CVSheet) getSheet()).usePoints()) {
			return (short) (rangeSize * 2);
		}
		return rangeSize;
	}

	public final short getHeightAt(int i) {
		// Rows with no stored range use defaultSize, so only rows whose size differs need a range.
		OutlineRange size = findRange(i);
		short result;
		if (size == null) {
			result = defaultSize;
		} else {
			result = size.getSize();
		}
		if (((CVSheet) getSheet()).usePoints()) {
			result = (short) (result * 2);
		}
		return result;
	}

	/**
	 * Both bounds are inclusive, and an empty loop with min greater than max returns 0. The sum is
	 * an int, so many short heights are added without short overflow.
	 */
	public final int sumHeights(int min, int max) {
		int sumSize = 0;
		for (int i = min; i <= max; i++) {
			sumSize += getHeightAt(i);
		}
		return sumSize;
	}

	@Override
	public final short sizeAt(int index, float multiplier) {
		OutlineRange range = findRange(index);
		boolean isPointMode = ((CVSheet) getSheet()).usePoints();
		return computeSize(range, multiplier, isPointMode);
	}

	private short computeSize(OutlineRange range, float multiplier, boolean isPointMode) {
		double result;
		if (range == null) {
			// With no range, the default size is scaled by the multiplier, as in pointsAt.
			result = defaultSize * multiplier + 0.5;
			if (isPointMode) {
				result *= 2;
			}
		} else {
			// Hidden ranges report 0 whatever their stored size.
			if (range.isHidden()) {
				return 0;
			}
			// The 0.5 rounds half up before the cast to short truncates.
			result = range.getPoints() * multiplier + 0.5;
			if (isPointMode) {
				result *= 2;
			}
		}
		return (short) result;
	}

	@Override
	public final double pointsAt(int i, float multiplier) {
		OutlineRange range = findRange(i);
		double result;
		boolean isPointMode = ((CVSheet) getSheet()).usePoints();
		if (range == null) {
			// Here the default size is scaled by the multiplier, as in sizeAt.
			result = defaultSize * multiplier;
			if (isPointMode) {
				result *= 2;
			}
		} else {
			if (range.isHidden()) {
				result = 0;
			} else {
				result = range.getPoints() * multiplier;
				if (isPointMode) {
					result *= 2;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the size in points for the specified index, ignoring point mode.
	 * 
	 * @param i the index to use for lookup
	 * 
	 * @return the points for the range that contains the index, or for the default
	 *         size if there is no such range.
	 */
	public final double getPointsAt(int i) {
		// Passes false for point mode so no doubling happens, and the value is converted without
		// the point-mode halving.
		return scaleToPoints(computeSize(findRange(i), 1.0f, false), false);
	}

	/**
	 * Returns the raw size of the range overlapping the specified index, or 0 if
	 * there is none.
	 */
	public final short getSizeAt(int index) {
		// Uses findOverlap rather than findRange and returns the raw size, not the effective one;
		// it returns 0, not the default, when nothing overlaps.
		OutlineRange range = findOverlap(index, index);
		return (range == null) ? 0 : range.getSizeRaw();
	}

	public final double getDefaultPoints() {
		return scaleToPoints(defaultSize, false);
	}

	public final OutlineRange getRange(int index) {
		// Indexes into the range list, not rows; a negative index is not guarded and reaches the
		// list.
		return index < ranges.size() ? (OutlineRange) ranges.get(index) : null;
	}

	/** Returns true if no range matches the given size. */
	public final boolean isClearOf(short size) {
		boolean found = false;
		// An empty table matches no size, so it is clear of every size.
		if (ranges.size() != 0) {
			for (int i = 0; i < ranges.size(); i++) {
				if (((OutlineRange) ranges.get(i)).matches(size)) {
					// found is still false here, so a match returns false.
					return found;
				}
			}
		} else {
			return true;
		}
		return !found;
	}

	/**
	 * Sets the hidden flag and the flag bits, and clears the collapsed flag.
	 * 
	 * @param or     the outline range to flag.
	 * @param hidden hidden or shown.
	 * 
	 */
	private static void applyFlags(OutlineRange or, boolean hidden, boolean collapsed) {
		// The mark flag is always set; collapsed goes to setFlagBits, while the collapsed state
		// itself is always cleared.
		or.setHidden(hidden);
		or.setFlagBits(true /* mark it. */, collapsed);
		or.setCollapsed(false);
	}

	/**
	 * If there is an outline range containing the index then a split occurs (if
	 * required), else a new range is created and returned.
	 * 
	 * @return the new range, or the found range after splitting.
	 */
	public final OutlineRange getOrSplitRange(int i) {
		OutlineRange or;
		// A new one-row range gets the default size and zero flags and is inserted in sorted
		// order.
		if ((or = findRange(i)) == null) {
			// range for this index does not exist => create a new one.
			or = new OutlineRange(i, i, defaultSize, (short) 0);
			addRange(or);
		} else {
			// Splitting on both sides leaves the returned object covering only row i; splitRange
			// keeps the original object as the lower part, so after the first split the range
			// holding i is looked up again.
			if (or.getLength() > 1) {
				int first = or.getFirstIndex();
				if (first < i) {
					splitAt(i);
					or = findRange(i);
				}
				int last = or.getLastIndex();
				if (last > i) {
					splitAt(i + 1);
				}
			}
		}
		return or;
	}

	public final void addRange(OutlineRange or) {
		if (or != null) {
			insertSorted(or);
		}
	}

	@Override
	public final Object clone() {
		// The copy keeps this table's sheet; copyFor is the way to give it another one.
		return new SizeRangeTable(this);
	}

	public final SizeRangeTable copyFor(CVSheet newSheet) {
		SizeRangeTable mytbl = (SizeRangeTable) clone();
		// The sheet is replaced only after cloning, so the source table keeps its own sheet.
		mytbl.sheet = newSheet;
		return mytbl;
	}

	/** Applies the size to the range, resetting it when it does not match. */
	private void applySize(OutlineRange or, short size, boolean setHeight) {
		// The size argument is also stored as the outline level.
		or.setOutlineLevel((byte) size);
		// When the range no longer matches, the raw size is always cleared; the height is reset to
		// the default only if setHeight is true.
		if (!or.matchesSize(size, defaultSize)) {
			if (setHeight) {
				or.setSize(defaultSize);
			}
			or.setRawSize((short) 0);
		}
	}

	/**
	 * This method only applies sizes to ranges that already exist. Rows in rows that fall in gaps
	 * between ranges get no new range, and an empty table returns at once.
	 */
	public final void insertRows(short size, IntRange rows, boolean setHeight) {
		if (ranges.size() <= 0) {
			return;
		}
		for (int i = 0; i < ranges.size(); i++) {
			OutlineRange oRange = (OutlineRange) ranges.get(i);
			// Three cases follow by where rows.start lies against this range: before it, at its
			// first index, or inside or after it. Each case splits off the untouched part with
			// clone() so flags and sizes carry over.
			if (rows.start < oRange.getFirstIndex()) {
				if (rows.end < oRange.getFirstIndex()) {
					// before!
					if (i == ranges.size() - 1) {
						return;
					}
				} else if (rows.end < oRange.getLastIndex()) {
					OutlineRange newRange = (OutlineRange) oRange.clone();
					newRange.setLastIndex(rows.end);
					applySize(newRange, size, setHeight);
					// Inserting at i pushes the original range to i+1, which keeps the list
					// sorted.
					ranges.add(i, newRange);
					oRange.setFirstIndex(rows.end + 1);
					return;
				} else if (rows.end == oRange.getLastIndex()) {
					applySize(oRange, size, setHeight);
					return;
				} else {
					// through the entire range, so keep going.
					applySize(oRange, size, setHeight);
				}
			} else if (rows.start == oRange.getFirstIndex()) {
				if (rows.end < oRange.getLastIndex()) {
					OutlineRange newRange = (OutlineRange) oRange.clone();
					newRange.setLastIndex(rows.end);
					applySize(newRange, size, setHeight);
					ranges.add(i, newRange);
					oRange.setFirstIndex(rows.end + 1);
					return;
				} else if (rows.end == oRange.getLastIndex()) {
					applySize(oRange, size, setHeight);
					return;
				} else {
					// through the entire range, so keep going.
					applySize(oRange, size, setHeight);
				}
			} else {// rows.start > Ostart and...
				if (rows.start > oRange.getLastIndex()) {
					// after!
					if (i == ranges.size() - 1) {
						return;
					}
				} else if (rows.end < oRange.getLastIndex()) {
					// Here rows lies strictly inside the range, so it becomes three pieces: the
					// head is inserted at i, the tail at i+2, and the original object keeps the
					// middle.
					OutlineRange newRange = (OutlineRange) oRange.clone();
					newRange.setLastIndex(rows.start - 1);
					ranges.add(i, newRange);
					newRange = (OutlineRange) oRange.clone();
					newRange.setFirstIndex(rows.end + 1);
					ranges.add(i + 2, newRange);
					oRange.setFirstIndex(rows.start);
					oRange.setLastIndex(rows.end);
					applySize(oRange, size, setHeight);
					return;
				} else if (rows.end >= oRange.getLastIndex()) {
					OutlineRange newRange = (OutlineRange) oRange.clone();
					newRange.setLastIndex(rows.start - 1);
					ranges.add(i, newRange);
					oRange.setFirstIndex(rows.start);
					applySize(oRange, size, setHeight);
					if (rows.end == oRange.getLastIndex()) {
						return; // finished
					}
					// through the entire range, so keep going.
					i++;
				}
			}
		}
	}

	/** Applies the size over the given rows, setting the default height too. */
	public final void setSizeOver(short size, IntRange over) {
		insertRows(size, over, true);
	}

	/**
	 * Remove or calculate size changes in range over.
	 */
	public final void deleteRows(IntRange over) {
		if (ranges.size() <= 0) {
			return;
		}

		int i;
		// i is kept after the loop; it marks the first range that must still be shifted up by the
		// removed length.
		for (i = 0; i < ranges.size(); i++) {
			OutlineRange range = (OutlineRange) ranges.get(i);
			if (over.start < range.getFirstIndex()) {
				if (over.end < range.getFirstIndex()) {
					// before!
					break;// finished
				} else if (over.end < range.getLastIndex()) {
					range.setFirstIndex(over.end + 1);
					break;// finished
				} else if (over.end == range.getLastIndex()) {
					ranges.remove(i);
					break; // finished
				} else {
					// through the entire range, so keep going.
					ranges.remove(i);
					// The list shrank at i, so stepping back makes the loop look at the next
					// range.
					i--;
				}
			} else if (over.start == range.getFirstIndex()) {
				if (over.end < range.getLastIndex()) {
					range.setFirstIndex(over.end + 1);
					break;// finished
				} else if (over.end == range.getLastIndex()) {
					ranges.remove(i);
					break; // finished
				} else {
					// through entire range - continue
					ranges.remove(i);
					i--;
				}
			} else {// rows.start > Ostart and...
				if (over.start > range.getLastIndex()) {
					// after!
					if (i == ranges.size() - 1) {
						// The loop breaks, so i is moved past the range here and the shift loop
						// below starts at the first range after it.
						i++; // see awkward loop below
						break;
					}
				} else if (over.end < range.getLastIndex()) {
					OutlineRange newRange = (OutlineRange) range.clone();
					range.setLastIndex(over.start - 1);
					newRange.setFirstIndex(over.end + 1);
					ranges.add(i + 1, newRange);
					// The tail inserted at i+1 sits past the deleted rows and must be shifted, but
					// the step past the head leaves i on it.
					i++; // see awkward loop below
					break;
				} else { // end
					if (over.end >= range.getLastIndex()) {
						range.setLastIndex(over.start - 1);
						if (over.end == range.getLastIndex()) {
							i++; // see awkward loop below
							break; // finished.
						}
					}
				}
			}
		}

		// shift them all back.
		int adjust = -over.length();
		while (i < ranges.size()) {
			((OutlineRange) ranges.get(i)).shift(adjust);
			i++;
		}
	}

	/**
	 * Insert the range. If it splits a range then the range must be split too.
	 */
	public final void insertRange(IntRange over) {
		if (ranges.size() <= 0) {
			return;
		}
		int i;
		for (i = 0; i < ranges.size(); i++) {
			OutlineRange oRange = (OutlineRange) ranges.get(i);

			// The first range starting at or after over.start, and every range after it, moves up
			// by over.length().
			if (over.start <= oRange.getFirstIndex()) {
				break;
			} else { // over.start > oRange.getFirstIndex()

				// one range is being split - work out size ranges.
				if (over.start <= oRange.getLastIndex()) {
					OutlineRange newRange = (OutlineRange) oRange.clone();
					// The part before the insertion point stays in place, and the part from
					// over.start on is inserted next, where the next loop step handles it.
					oRange.setLastIndex(over.start - 1);
					newRange.setFirstIndex(over.start);
					ranges.add(i + 1, newRange);

					if (over.end <= oRange.getLastIndex()) {
						break;
					}
				}
			}
		}
		int adjust = over.length();
		while (i < ranges.size()) {
			((OutlineRange) ranges.get(i)).shift(adjust);
			i++;
		}
	}

	public final void setRangeSize(IntRange over, short size) {
		// No overlap check is made; the new range goes in sorted among any it overlaps.
		insertSorted(new OutlineRange(over.start, over.end, size, defaultFlags));
	}

	/**
	 * The scenario is that we want to set a flag over a certain range of rows
	 * (which may overlap other existing ranges)
	 */
	private void setFlags(int over1, int over2, boolean set, boolean collapsed) {
		// An empty or reversed interval changes nothing and sends no notification.
		if (over1 > over2) {
			return;
		}
		// adjust existing ones
		int i;
		for (i = 0; i < ranges.size(); i++) {
			OutlineRange oRange = (OutlineRange) ranges.get(i);
			if (oRange.getFirstIndex() == over1) {
				// same start
				if (oRange.getLastIndex() == over2) {
					applyFlags(oRange, set, collapsed);
					break;
				} else if (oRange.getLastIndex() > over2) {
					splitRange(i, over2 + 1);
					applyFlags(oRange, set, collapsed);
					break;
				} else { // end must be < over2 - it can't overlap...
					applyFlags(oRange, set, collapsed);
					// over1 moves past the range just flagged, so later steps only fill the
					// remaining gap.
					over1 = oRange.getLastIndex() + 1;
				}
			} else if (oRange.getFirstIndex() > over1) {
				// same end?
				if (oRange.getFirstIndex() == over2) {
					// Fills the gap before this range with a new default-sized flagged range;
					// over1 then jumps to this range so it is handled in a later step.
					OutlineRange smallRange = new OutlineRange(over1, oRange.getFirstIndex() - 1, defaultSize, (short) 0);
					over1 = oRange.getFirstIndex();
					applyFlags(smallRange, set, collapsed);
					insertSorted(smallRange);
				} else if (oRange.getFirstIndex() > over2) {
					break; // finished
				} else {
					OutlineRange smallRange = new OutlineRange(over1, oRange.getFirstIndex() - 1, defaultSize, (short) 0);
					over1 = oRange.getFirstIndex();
					applyFlags(smallRange, set, collapsed);
					insertSorted(smallRange);
				}
			} else // oRange.getFirstIndex() < over1 (loop driver)
			if (oRange.getLastIndex() == over1) {
				// A range starting before over1 is split so that its part from over1 on becomes
				// its own range at i+1, which the next step treats as a same-start match.
				splitRange(i, over1);
			} else if (oRange.getLastIndex() > over1) {
				splitRange(i, over1);
			}
		}

		if (set) {
			// check whether we need to make a new marker
			if (i >= ranges.size() || ((OutlineRange) ranges.get(i)).getFirstIndex() > over2) {
				OutlineRange smallRange = new OutlineRange(over1, over2, defaultSize, (short) 0);
				applyFlags(smallRange, set, collapsed);
				insertSorted(smallRange);
			}
		}
		notifySizeChanged();
	}

	private void notifySizeChanged() {
		((CVDocument) getDocument()).fireChangeEvent(((CVDocument) getDocument()).getActiveSheet2(), "sizeChanged",
				null, null);
	}

	public final void applyFlagsTo(Selection2 sel, boolean flags) {
		for (int j = 0; j < sel.getRangeCount(); j++) {
			// startCol and endCol are used as the index bounds whether the table holds rows or
			// columns. Each setFlags call already notifies, so listeners hear once per range plus
			// once more.
			setFlags(sel.getRange(j).startCol, sel.getRange(j).endCol, flags, flags);
		}
		notifySizeChanged();
	}

	public final void resetMarks(CellRange over, boolean reset) {
		boolean byRow = ((CVDocument) getDocument()).getActiveSheet2().isSummaryRight();
		CoordList ranges = ((CVDocument) getDocument()).getActiveSheet2().getLayout().findNeighbor(over, false);
		for (int i = 0; i < ranges.count; i++) {
			CellCoord range = ranges.getCoord(i);
			// The index checked depends on the sheet's forward setting: the range end, or two
			// before its start.
			int pos = byRow ? range.end : (range.start - 2);
			if (findRange(pos) != null && findRange(pos).isMarked()) {
				findRange(pos).setMarked(false);
			}
		}
	}

	private static void setSizeFlags(OutlineRange or, short size, boolean flags) {
		// Always sets the mark, clears the collapsed state and shows the range; the flags argument
		// is not used.
		or.setFlagBits(true, false);
		or.setCollapsed(false);
		or.setSize(size);
		or.setHidden(false);
	}

	// calc size for range
	public final void setSizeIn(int startRow, int endRow, short size) {
		setSizeRange(startRow, endRow, size, ((CVSheet) getSheet()).usePoints());
	}

	private void setSizeRange(int startRow, int endRow, short size, boolean points) {
		// A size of 0 hides the rows through setFlags instead of storing a zero size.
		if (size != 0) {
			if (points) {
				// Stored sizes are half the given size in point mode, matching the doubling on
				// read; integer division drops an odd unit.
				size /= 2;
			}
			int i;
			int startSet = startRow;
			int endSet = endRow;
			for (i = 0; i < ranges.size(); i++) {
				OutlineRange oRange = (OutlineRange) ranges.get(i);
				if (oRange.getFirstIndex() == startSet) {
					// same start
					if (oRange.getLastIndex() == endSet) {
						setSizeFlags(oRange, size, false);
						break;
					} else if (oRange.getLastIndex() > endSet) {
						splitRange(i, endSet + 1);
						setSizeFlags(oRange, size, false);
						break;
					} else { // end must be < endSet - it can't overlap...
						setSizeFlags(oRange, size, false);
						startSet = oRange.getLastIndex() + 1;
					}
				} else if (oRange.getFirstIndex() > startSet) {
					// same end?
					if (oRange.getFirstIndex() == endSet) {
						OutlineRange smallRange = new OutlineRange(startSet, oRange.getFirstIndex() - 1, defaultSize, (short) 0);
						startSet = oRange.getFirstIndex();
						setSizeFlags(smallRange, size, false);
						insertSorted(smallRange);
					} else if (oRange.getFirstIndex() > endSet) {
						break; // finished
					} else {
						OutlineRange smallRange = new OutlineRange(startSet, oRange.getFirstIndex() - 1, defaultSize, (short) 0);
						startSet = oRange.getFirstIndex();
						setSizeFlags(smallRange, size, false);
						insertSorted(smallRange);
					}
				} else // oRange.getFirstIndex() < startSet (loop driver)
				if (oRange.getLastIndex() == startSet) {
					splitRange(i, startSet);
				} else if (oRange.getLastIndex() > startSet) {
					splitRange(i, startSet);
				}
			}

			// check whether we need to make a new marker
			if (i >= ranges.size() || ((OutlineRange) ranges.get(i)).getFirstIndex() > endSet) {
				// A trailing gap up to endSet gets a new visible range with the size.
				OutlineRange smallRange = new OutlineRange(startSet, endSet, defaultSize, (short) 0);
				smallRange.setHidden(false);
				setSizeFlags(smallRange, size, false);
				insertSorted(smallRange);
			}
		} else {
			// size is zero
			// hide row range instead.
			setFlags(startRow, endRow, true, true);
		}
		notifySizeChanged();
	}

	/** Sets the size over each range of the selection. */
	public final void setSizes(Selection2 sel, short size) {
		boolean points = ((CVSheet) getSheet()).usePoints();
		for (int j = 0; j < sel.getRangeCount(); j++) {
			setSizeRange(sel.getRange(j).startCol, sel.getRange(j).endCol, size, points);
		}
	}

	// set the property of the neighbouring column or row
	public final void adjustNeighbour(int index, boolean forwards) {
		int linked;
		if (((CVDocument) getDocument()).getActiveSheet2().isSummaryRight()) {
			// The neighbour is the next index when forward, otherwise the previous one; at either
			// bound there is no neighbour and nothing changes.
			if (index >= limits.getMaxColumn()) {
				return;
			}
			linked = index + 1;
		} else {
			if (index <= 0) {
				return;
			}
			linked = index - 1;
		}

		OutlineRange startRange = findRange(index);
		OutlineRange newRange = findRange(linked);

		// may need to split range if one exists
		if (newRange == null) {
			// range for this index does not exist - create it
			newRange = new OutlineRange(linked, linked, defaultSize, (short) 0);
			insertSorted(newRange);
		} else {
			// need to adjust size list before marking the range
			if (newRange.getLength() > 1) {
				// The range is split so that the linked index has its own range.
				newRange = getOrSplitRange(linked);
			}
		}
		// newRange is never null here, so the value 10 is never used; the neighbour is marked only
		// when the start range has a higher outline level.
		if (startRange != null && startRange.getOutlineLevel() > ((newRange == null)
				? (byte) 10
				: newRange.getOutlineLevel())) {

			newRange.setMarked(true);
		}
	}

	/** Splits the range containing the position, if there is one. */
	public final void splitAt(int splitpos) {
		int where = -1;
		if (getMaxIndex() != -1) {
			// The search starts at the end nearer splitpos, judged by comparing it with the
			// minimum index plus half the range count.
			if (splitpos < getMinIndex() + (ranges.size() / 2)) {
				// search from the start
				for (int i = 0; i < ranges.size(); i++) {
					if (((OutlineRange) ranges.get(i)).containsRange(splitpos, splitpos)) {
						where = i;
						break;
					}
				}
			} else {
				// search from the end
				for (int i = ranges.size() - 1; i >= 0; i--) {
					if (((OutlineRange) ranges.get(i)).containsRange(splitpos, splitpos)) {
						where = i;
						break;
					}
				}
			}
		}

		// A position outside every range changes nothing.
		if (where >= 0) {
			splitRange(where, splitpos);
		}
	}

	/** Split a range at the 0 indexed replacement position. */
	public final void splitRange(int range, int pos) {
		// range is a list position; one past the end is ignored. pos must lie inside the range,
		// and it splits into first..pos-1 and pos..last, with the old object keeping the lower
		// part.
		if (range < ranges.size()) {
			OutlineRange newRange;
			// split the range appropriately at pos.
			OutlineRange oldRange = (OutlineRange) ranges.get(range);
			newRange = (OutlineRange) (oldRange.clone());

			// adjust the range values.
			newRange.setFirstIndex(pos);
			oldRange.setLastIndex(pos - 1);

			// insert the new range after this one.
			ranges.add(range + 1, newRange);
		}
	}
}
