package com.tf.calc.doc;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CellCoord;
import com.tf.cvcalc.doc.CoordList;
import com.tf.cvcalc.doc.RangeResolver;
import com.tf.spreadsheet.doc.CellRange;

/**
 * The outline groups of a sheet, as the sorter reads them.
 */
public final class GroupCollection extends RangeResolver {

	public GroupCollection(CVSheet sheet) {
		super(sheet);
	}

	/** The groups findBlocks found last (1-based start and end). */
	public CellCoord[] blocks;

	/** Finds the outline groups overlapping the range: row groups when byRow, else column groups. */
	public final GroupCollection findBlocks(CellRange range, boolean byRow) {
		CoordList found = findNeighbor(range, byRow);
		blocks = new CellCoord[found.count];
		System.arraycopy(found.coords, 0, blocks, 0, found.count);
		return this;
	}

}
