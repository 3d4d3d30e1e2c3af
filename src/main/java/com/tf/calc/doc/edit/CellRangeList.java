package com.tf.calc.doc.edit;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is an abstraction of a series of range view.
 */
public final class CellRangeList
{
	public List ranges;

	/**
	 * Constructor.
	 */
	public CellRangeList(CVSheet sheet, CellRegion range){
		CellRange subrange;
		List list = new ArrayList(range.getCount());

		// for each range, add a range view that abstracts it
		for(int index = 0; index < range.getCount(); index++){
			subrange = range.getRange(index);
			// Single cells get a lightweight view; every other range is indexed in 128-row blocks.
			if(subrange.isSingleCell()){
				list.add(new SingleCellView(sheet, subrange.startRow, subrange.startCol));
			}else{
				list.add(new BlockedRangeIndex(sheet, subrange));
			}
		}

		this.ranges = list;
	}

	/**
	 * Gets the number of ranges.
	 */
	public final int getCount(){
		return ranges.size();
	}

	/**
	 * Gets the specification of the range indexed by the specified item.
	 */
	public final CellRangeView getRange(int index){
		return (CellRangeView)ranges.get(index);
	}
}
