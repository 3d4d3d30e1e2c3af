package com.tf.cvcalc.doc.edit;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.MergedCells;

/**
 * internal utility that supports validating an input range.
 */
public final class EditRangeChecker {
	/**
	 * Returns a negative code when the ranges cannot be formatted together, otherwise a positive
	 * formatting kind (see the mapping at the end). An empty array returns -1.
	 */
	static public int checkRanges (CVSheet sheet, CellRange[] ranges) {
		int clientAction = -1;
        int rangeCount = ranges.length;
        if (rangeCount <= 0)
            return clientAction;

        int wholeColumnsCount = 0;
        int wholeRowsCount = 0;
        
        // Check if any of the specified ranges is merged cell range,
        // and count whole column ranges and whole row ranges.
        for(int i=0; i<rangeCount; i++) {
        	CellRange r = ranges[i];
        	// A merged range is accepted only as the sole selection; with any other range present
        	// the whole check fails with -2.
        	if(sheet.mergedCells.indexOf(r) >= 0 && rangeCount > 1)
        		return -2;
        	if(r.isEntireRows(sheet))
        		wholeRowsCount++;
        	if(r.isEntireColumns(sheet))
        		wholeColumnsCount++;
        }
        
        // Mixing whole rows and whole columns is rejected unless the first range is a merged
        // range.
        if(wholeRowsCount > 0 && wholeColumnsCount > 0)
        	// Incompatible range selection - both full column and full row
        	if(sheet.mergedCells.indexOf(ranges[0]) < 0)
        		return -3;

        if(wholeRowsCount > 0) {
        	// When several whole-row ranges exist, every range must be whole-row; two whole-row
        	// ranges plus one plain range gives -4.
        	if(wholeRowsCount > 1 && wholeRowsCount < rangeCount) {
        		// Cannot support multiple ranges formatting each of which is of different kind (full row and not full row)
        		return -4;
            }
        	else if(wholeRowsCount != 1) {
    	        MergedCells mergedCells = sheet.mergedCells;
    	        for(int i=0; i<rangeCount; i++){
    	        	CellRange r = ranges[i].copy();
        			CellRange areaCheckTmp = mergedCells.expandToMerged(r);
        			// A range that is unchanged by merge expansion is skipped; the ranges after it
        			// are still checked.
        			if(areaCheckTmp.equals(ranges[i])) {
        				continue;
        			}
        			// If expanding to merged cells changes the rows covered, a merge crosses the
        			// range's row edges (r is expanded in place, so the range itself is compared).
        			if(!ranges[i].matchesRowsOf(areaCheckTmp)) {
       					return -8;
	        		}
    	        }
        	}
        }
        if(wholeColumnsCount > 0) {
        	// Same rule as for rows: several whole-column ranges must make up the entire
        	// selection.
        	if(wholeColumnsCount > 1 && wholeColumnsCount < rangeCount) {
        		// Cannot support multiple ranges formatting each of which is of different kind (full column and not full column)
        		return -5;
            }
        	else if(wholeColumnsCount != 1) {
    	        MergedCells mergedCells = sheet.mergedCells;
    	        for(int i=0; i<rangeCount; i++) {
    	        	CellRange r = ranges[i].copy();
        			CellRange areaCheckTmp = mergedCells.expandToMerged(r);
        			if(areaCheckTmp.equals(ranges[i])) {
        				continue;
        			}
        			if(!ranges[i].matchesColumnsOf(areaCheckTmp)) {
       					return -8;
	        		}
    	        }
        	}
        }        

        // Check if all the ranges cover the same set of rows.
        CellRange firstRange = ranges[0];
        boolean rowsMatchCheck = true;
       	for(int i=1; i<rangeCount; i++) {
       		if(!firstRange.matchesRowsOf(ranges[i])) {
       			rowsMatchCheck = false;
       			break;
       		}
       	}

        // Check if all the ranges cover the same set of columns.
        boolean colsMatchCheck = true;
       	for(int i=1; i<rangeCount; i++) {
       		if(!firstRange.matchesColumnsOf(ranges[i])) {
       			colsMatchCheck = false;
       			break;
       		}
       	}
       	
       	// Ranges must share either the same rows or the same columns; only when both tests fail is
       	// the selection rejected.
       	if(!rowsMatchCheck && !colsMatchCheck)	{
   			// Incompatible range definitions - some rows or columns are not matched in all ranges.
   			// The definition of each range at least should be applicable to the others (rows or columns)
       		return -6;
       	}
        
        // Check if specified ranges don't cover same area of cells. 
        // Intersecting rectangles are not allowed in formatting cells.
        for(int outerIdx = 0; outerIdx < rangeCount; outerIdx++) {
        	CellRange outer = ranges[outerIdx];
        	for(int innerIdx = 0; innerIdx < rangeCount; innerIdx++) {
	        	// Every ordered pair is tested, so each overlapping pair is found twice; the first
	        	// hit returns.
	        	if(outerIdx != innerIdx) {
	        		CellRange inner = ranges[innerIdx];
	        		if(outer.intersectsRect(inner.startRow, inner.startCol,	inner.endRow, inner.endCol)) {
	        			return -7;		// Intersecting selection ranges
	        		}
	        	}
        	}
        }
        
        // finally return formatting kind of the ranges:
        // 1 merged cells, 2/3 whole rows (multiple/single), 4/5 whole columns (multiple/single),
        // 6/7 multiple cell ranges, 8 single cell range
        if (sheet.mergedCells.indexOf(ranges[0]) >= 0)
            clientAction = 1;
        else if(ranges[0].isEntireRows(sheet)) {
            clientAction = ranges.length > 1 ? 2 : 3;
        }
        else if(ranges[0].isEntireColumns(sheet))
            clientAction = ranges.length > 1 ? 4 : 5;
        else {
        	if(ranges.length > 1) {
        		// Only the first two ranges are compared; the earlier row check has not proven all
        		// ranges share rows when columns matched instead.
        		if(ranges[0].startRow == ranges[1].startRow && ranges[0].endRow == ranges[1].endRow)
        			// All formatted ranges are rows rectangles of the same heights.
        			clientAction = 7;
        		else
        			clientAction = 6;
        	}
            else
            	clientAction = 8;
        } 
        return clientAction;
	}

}
