/*
 * Looks up the format records that overlap a cell range along one axis of its sheet. With b true
 * it searches the column formats over the range's rows, otherwise the row formats over its
 * columns. A sheet without such formats yields an empty CoordList.
 */
package com.tf.cvcalc.doc;

import com.tf.cvcalc.doc.util.SpreadsheetUtil;
import com.tf.spreadsheet.doc.CellRange;

public class RangeResolver {
	protected CVSheet sheet;

	public RangeResolver(final CVSheet sheet) {
		this.sheet = sheet;
	}

	public final CoordList findNeighbor(final CellRange cellRange, final boolean b) {
		CoordList collectRecords;
		CellCoord location;
		OutlineRangeEditor rowFormats;
		int startIndex;
		int endIndex;
		if (b) {
			rowFormats = sheet.getColumnFormats();
			// Both bounds are shifted up by one, so rows 0..4 are searched as 1..5.
			startIndex = cellRange.startRow + 1;
			endIndex = cellRange.endRow + 1;
		} else {
			rowFormats = sheet.getRowFormats();
			startIndex = cellRange.startCol + 1;
			endIndex = cellRange.endCol + 1;
		}
		location = new CellCoord(startIndex, endIndex, (byte) 0);
		if (rowFormats == null) {
			collectRecords = new CoordList();
		} else {
			collectRecords = SpreadsheetUtil.collectRecords(rowFormats.search(location, true));
		}
		return collectRecords;
	}
}
