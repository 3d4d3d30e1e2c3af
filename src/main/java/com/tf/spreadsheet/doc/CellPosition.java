package com.tf.spreadsheet.doc;

/**
 * A location in the SpreadSheet. A row, column pair.
 */
public abstract class CellPosition implements CellArea {
	/**
	 * Determines if this cell reference is within a given area.
	 * 
	 * @param area
	 *            the CellArea to test against
	 * @return <code>true</code> if this cell reference is with the given
	 *         area; <code>false</code> otherwise
	 */
	public boolean isWithin(CellArea area) {
		boolean result = true;

		// check the column
		int tempLC = area.getLeftCol();
		int tempRC = area.getRightCol();
		int col = getLeftCol();

		// Only this position's top row and left column are tested against the area.
		result = tempLC <= col && col <= tempRC;

		// check the row if the column tested within
		if (result) {
			int tempTR = area.getTopRow();
			int tempBR = area.getBottomRow();
			int row = getTopRow();

			result = tempTR <= row && row <= tempBR;
		}

		return result;
	}

	/**
	 * @param obj
	 *            <code>Object</code> to check against this
	 *            <code>CellPosition</code>
	 * @return <code>true</code> if the argument is a <code>CellPosition</code>
	 *         with the same top, left, bottom and right bounds.
	 */
	public boolean equals(Object obj) {
		// All four bounds are compared, so positions with the same top-left corner but different
		// extents are not equal.
		if (obj instanceof CellPosition) {
			CellPosition pos = (CellPosition) obj;

			if ((pos.getLeftCol() == getLeftCol())
					&& (pos.getTopRow() == getTopRow())
					&& (pos.getRightCol() == getRightCol())
					&& (pos.getBottomRow() == getBottomRow())) {
				return true;
			}

		}

		return false;
	}

	/**
	 * Give a friendly String for debugging purposes.
	 * 
	 * @return a <code>String</code> of the position
	 */
	public String toString() {
		return "row = " + getTopRow() + ", col = " + getLeftCol();
	}

	/**
	 * Determines if this position falls outside the given sheet limits.
	 * 
	 * @return <code>true</code> if out of bounds; <code>false</code>
	 *         otherwise
	 */
	public final boolean isOutOfBounds(SheetLimits sheetLimits) {
		// The limits are inclusive; a row equal to getMaxRow is in bounds.
		return (getTopRow() < 0) || (getTopRow() > sheetLimits.getMaxRow())
				|| (getLeftCol() < 0)
				|| (getLeftCol() > sheetLimits.getMaxColumn());
	}
}
