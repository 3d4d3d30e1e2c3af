/*
 * Computes and caches the cell ranges that make up a pivot table on its sheet: a header block of
 * data-field items, the row-label and column-label areas, a value area and the whole range.
 * layout() derives them all from the table's location, the counts of its row, column, page and
 * data fields, and its options. The getters run it lazily when their cached range is still null,
 * and refresh() forces it. Without a location the areas are laid out from the sheet origin.
 * Corner, header and body ranges are built anew from the cached label areas on each call.
 */
package com.tf.calc.doc.pivot;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.Cell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.util.CoordinateUtil;

/**
 * A pivot table layout manages bounds information of the pivot table. There are some areas that
 * are supported in this class - a whole range of the pivot table,
 * a row/column header of the pivot table and pivot data range.
*/
public final class PivotLayout2 implements PivotLayout
{
    /** Whole range of the pivot table */
    private CellRange wholeRange;
	/**
	 * Block of data-field items built by computeHeaderRange and moved above the table by layout;
	 * null when there are no data fields.
	 */
	private CellRange headerRange;
	/**
	 * Row-label area set by layout; getBottomRight returns it, and its top row and right column
	 * bound containsCell and getCorner.
	 */
	private CellRange rowLabelRange;
	/**
	 * Column-label area set by layout; getTopLeft returns it, and most getters test it for null
	 * before running layout.
	 */
	private CellRange colLabelRange;
	/**
	 * Area below the row labels, set by layout; only getHeaderRange tests it to decide whether to
	 * run layout.
	 */
	private CellRange valueRange;
    private PivotTable context;

	/**
     * Constructs a <code>PivotLayout2</code> instance with a PivotTable.
     *
     * @param context
     */
    public PivotLayout2(PivotTable context) {
        this.context = context;
    }

    /**
     * Returns the whole range of the pivot table.
     *
     * @return CellRange
     */
    @Override
    public final CellRange getRange() {
        // layout can leave this null, and then every call runs layout again.
        if (wholeRange == null) {
            layout(); // calculate
        }
        return wholeRange;
    }

	/**
	 * filter 영역
	 */
    private CellRange getHeaderRange2()
    {
    	// Before layout has run, the block comes fresh from computeHeaderRange at the origin and
    	// is not cached.
    	return (headerRange == null) ? computeHeaderRange() : headerRange;
    }

	@Override
	public final CellRegion getDataRange() {
    	// Null with no data fields; otherwise one two-cell range per data field, with items three
    	// columns apart as in the header block.
    	int dataCount = context.dataFields.size();
    	CellRegion dataRegion = null;
    	
    	if(dataCount != 0) {
	    	CellRange filterHeaderRange = getHeaderRange2();
	    	int beginRow = filterHeaderRange.startRow;
			int beginCol = filterHeaderRange.startCol;
	    	dataRegion = new CellRegion(CoordinateUtil.getSheetBounds(context.document)); 
	    	PivotOptions options = context.options;
	    	int columnSize = options.getPageLimit();
	    	boolean pageOverRows = options.isPageOverRows();
	    	// A page limit of zero means one unbroken line of items, so the direction flips and
	    	// each line holds one item, matching the single row or column that computeHeaderRange
	    	// gives.
	    	if ( columnSize == 0) {
	    		pageOverRows = !pageOverRows;
	    		columnSize = 1;
	    	}
	    	
	    	for (int i = 0; i<dataCount;i++) {
	    		int row, col;
	    		// Example with three fields, a limit of two and page-over-rows: the items go to
	    		// (begin, begin), (begin, begin+3) and (begin+1, begin); otherwise to rows begin,
	    		// begin+1 and begin, at column offsets 0, 0 and 3.
	    		if(pageOverRows) {  // 아래로
	    			row = beginRow + i/columnSize;    			
	    			col = (i%columnSize)*3 + beginCol;
	    		} else {
	    			row = beginRow + i%columnSize;    			
	    			col = (i/columnSize)*3 + beginCol;	    			
	    		}
	    		dataRegion.add(new CellRange(row, col, row, col + 1)); 
	    	}
    	}
    	return dataRegion;
    }

    @Override
    public final int getRowCount() {
        CellRange filterRange = getHeaderRange2();
        return filterRange != null ? filterRange.endRow - filterRange.startRow + 1 : 0;
    }

    @Override
    public final int getColumnCount() {
        CellRange filterRange = getHeaderRange2();
        // Each item takes three columns except the last, which takes two: a block from column 0 to
        // 4 gives (4 - 1 - 0) / 3 + 1 = 2.
        return filterRange != null ? (filterRange.endCol-1-filterRange.startCol) / 3 + 1 : 0;
    }

	@Override
	public final CellRange getTopLeft() {
		if (colLabelRange == null) {
            layout(); // calculate        
		}
		return colLabelRange;
	}

	@Override
	public final CellRange getBottomRight() {
		if (rowLabelRange == null) {
            layout(); // calculate        
		}
		return rowLabelRange;
	}	
	
	@Override
	public final CellRange getHeaderRange() {
		if (valueRange == null) {
            layout(); // calculate        
		}
    	// Rows run from just below the row labels to the last column-label row, across the
    	// row-label columns.
    	return new CellRange(
    			rowLabelRange.endRow + 1,
    			rowLabelRange.startCol,
    			colLabelRange.endRow,
    			rowLabelRange.endCol);
	}

	@Override
	public final CellRegion getRowHeaders() {
		if (colLabelRange == null) {
	           layout(); // calculate        
	    }
    	CellRegion rowHeaders;
		// Built with the sheet bounds and the corner range; it holds the header block when there
		// are data fields.
		rowHeaders = new CellRegion(CoordinateUtil.getSheetBounds(context.document), getCorner());
    	CellRange filterRange = getHeaderRange2();
		if (filterRange != null) {
			rowHeaders.add(filterRange);
		}
		return rowHeaders;
	}
	
	@Override
	public final CellRegion getColumnHeaders() {
		if (colLabelRange == null) {
	           layout(); // calculate        
	    }
    	CellRegion colHeaders;
		colHeaders = new CellRegion(CoordinateUtil.getSheetBounds(context.document), getCorner());
    	// getRange may run layout again and can return null, in which case nothing is added.
    	CellRange dataRange = getRange();
		if (dataRange != null) {
			colHeaders.add(dataRange);
		}
		return colHeaders;
	}

	@Override
	public final CellRange getCorner() {
		if (colLabelRange == null) {
            layout(); // calculate        
		}
		// The same box that containsCell tests first.
		return new CellRange(
				rowLabelRange.startRow,
				colLabelRange.startCol,
				colLabelRange.endRow,
				rowLabelRange.endCol);
	}	
	
	@Override
	public final CellRange getDataBody() {
		if (colLabelRange == null) {
            layout(); // calculate        
		}
		
		// Null when there are at least two page fields, state 1 and no column fields. Otherwise
		// the range ends one row above the column labels and one column left of the row labels.
		boolean hasData = (context.pageFields.fields.size() >= 2) && (context.state == 1) && (context.columnFields.size() == 0);
		if(hasData) {
			return null;
		} else {
			return new CellRange(
					rowLabelRange.startRow,
					colLabelRange.startCol,
					colLabelRange.startRow - 1,
					rowLabelRange.startCol - 1);
		} 
	}	
	
	/**
	 * Computes the page field area, placed at the origin.
	 *
	 * @return the area, or <code>null</code> if there are no data fields
	 */
	private CellRange computeHeaderRange() {
    	// Each item takes three columns with the last one two wide, so a line of n items spans 3n
    	// - 2 columns.
    	CellRange filterRange;
    	int dataCount = context.dataFields.size();
    	if (dataCount != 0) {
	       	PivotOptions options = context.options;
	        int columnSize = options.getPageLimit();
	        // A limit of zero with page-over-rows gives one row of all items, and without it n
	        // rows of two columns; a limit of one gives the reverse shapes.
	        if (columnSize == 0) {
	        	if(options.isPageOverRows()) {
	        		filterRange = new CellRange(0, 0, 0, 3 * dataCount - 1 - 1);
	        	} else {
	        		filterRange = new CellRange(0, 0, dataCount - 1, 1);
	        	}
	        } else if (columnSize == 1) {
	        	if(options.isPageOverRows()) {
	        		filterRange = new CellRange(0, 0, dataCount - 1, 1);
	        	} else {
	        		filterRange = new CellRange(0, 0, 0, 3 * dataCount - 1 - 1);
	        	}
	        } else {
	        	// Example: five fields with a limit of two give rowCount 2 and remainder 1, so
	        	// three lines of two, which with page-over-rows is rows 0 to 2 and columns 0 to 4.
	        	// One field with a limit of three gives rowCount 0, so columnSize drops to 1 and
	        	// the block is a single two-column item.
	        	int rowCount = dataCount / columnSize;
	        	int remainder = dataCount % columnSize;
	        	if (rowCount <= 0) {
	        		columnSize = remainder;
	        	}
	        	if (remainder > 0) {
	        		rowCount++;
	        	}

            	if(options.isPageOverRows()) {
	        		filterRange = new CellRange(0, 0, rowCount-1, 3 * columnSize - 1 - 1);
	        	} else {
	        		filterRange = new CellRange(0, 0, columnSize-1, 3 * rowCount - 1 - 1);
	        	}
	        }
    	} else {
    		filterRange = null;
    	}

    	return filterRange;
	}

    /**
     * Computes the bounds of the pivot table. This calculates an area of all information of the pivot
     * table.
     */
    private void layout() {

        // With a location, the areas are placed relative to its top-left cell; otherwise the else
        // branch lays them out from the origin.
        if (context.range != null) {
        	CellRange location = context.range;
        	int dataCount = context.dataFields.size();

            PivotAxis rowAxis = context.rowFields;
            int rowFieldCount = rowAxis.size();
            int rowItemCount = rowAxis.getItems().size();
            PivotTableCopy columnAxis = context.columnFields;
            int columnFieldCount = columnAxis.size();
            int columnItemCount = columnAxis.getItems().size();
            PivotValueSet page = context.pageFields;
            boolean mulitiPage = page.fields.size() >= 2;
            byte multiDataOrientation = context.state;
            boolean totalPage = page.fields.size() > 0;
            // Without page fields, an axis with no fields contributes no items even if its item
            // list is not empty.
            if(!totalPage) {
            	if(rowFieldCount == 0) {
            		rowItemCount = 0;
            	}
            	if(columnFieldCount == 0) {
            		columnItemCount = 0;
            	}
            }

            int filterBeginRow, filterBeginColumn;
            int dataBottom; // Including filter range
    		
            // filter range
            headerRange = computeHeaderRange();
            if(headerRange != null) {
	            // The block sits above the location, with one blank row between them: a location
	            // at row 5 and a two-row block give rows 2 to 3. After a shift, a later layout
	            // finds room and moves nothing further.
	            filterBeginRow = location.startRow - headerRange.getRowCount() - 1;
                filterBeginColumn = location.startCol;
                // When the block would start above row 0, the table location itself is moved down
                // by the same amount, so context.range changes.
                if(filterBeginRow < 0) {
                	location.offsetBy(Math.abs(filterBeginRow), 0);
                	filterBeginRow = 0;
                }
                headerRange.moveTo(filterBeginRow, filterBeginColumn);
                filterBeginRow = headerRange.startRow;
	            filterBeginColumn = headerRange.startCol;
	            dataBottom = headerRange.endRow;
            } else {
	            // Two rows above the location, so the row labels, which begin two rows below
	            // dataBottom, start on the location's own row.
	            filterBeginRow = dataBottom = location.startRow - 2; // data one row + column fields one row
	            filterBeginColumn = location.startCol;
            }
            
			int colLabelBeginRow, colLabelBeginCol;
			int rowLabelBeginRow, rowLabelBeginCol;
			int colLabelEndRow, colLabelEndCol;
			int rowLabelEndRow, rowLabelEndCol;

            colLabelBeginCol = location.startCol;
            if(rowFieldCount == 0) {
            	// Without row fields, the column labels start below the rows for the column fields
            	// and are one column wide. They span one row per row item, or 13 rows when there
            	// are none.
            	colLabelBeginRow = dataBottom + 1 + 2 + columnFieldCount;
        	   	if(rowItemCount != 0) {
        	   		colLabelEndRow = rowItemCount + colLabelBeginRow - 1;
        	   	} else {
                    colLabelEndRow = colLabelBeginRow + 13 - 1;
        	   	}
        	   	colLabelEndCol = colLabelBeginCol;
            } else {
            	// With row fields, the area is one column per row field and one row more than the
            	// row item count.
            	colLabelBeginRow = dataBottom + 1 + 2;
                if (columnFieldCount > 0) {
                	colLabelBeginRow = colLabelBeginRow + columnFieldCount - 1;
                } else if (mulitiPage && multiDataOrientation == 1 && columnFieldCount == 0) {
                	colLabelBeginRow = dataBottom + 1 + 1;
                }
                colLabelEndRow = colLabelBeginRow + rowItemCount;
                if (rowFieldCount >= 2) {
                	colLabelEndCol = colLabelBeginCol + rowFieldCount - 1;
                } else {
                	colLabelEndCol = colLabelBeginCol;
                }
            }

            // row labels presentation
            rowLabelBeginRow = dataBottom + 1 + 1;
        	// Without column fields, the row labels stand one column past the last row-field
        	// column. They are one row high for multiple pages with state 1 or no row fields,
        	// otherwise two, and without page fields they widen to six columns. With column fields
        	// they span one row more than the column field count and one column per column item.
        	if(columnFieldCount == 0) {
        		rowLabelEndCol = location.startCol + 1;
        		if (rowFieldCount >= 2) {
        			rowLabelEndCol += rowFieldCount - 1;
        		}
        		if (mulitiPage && multiDataOrientation == 1 || rowFieldCount == 0) {
        			rowLabelEndRow = rowLabelBeginRow;
        		} else {
        			rowLabelEndRow = rowLabelBeginRow + 1;
        		}
        		rowLabelBeginCol = rowLabelEndCol;
        		if (!totalPage) {
        			rowLabelEndCol = rowLabelEndCol + 6 - 1; // row labels item area
        		}
            } else {
        		rowLabelBeginCol = location.startCol + 1;
        		if (rowFieldCount >= 2) {
        			rowLabelBeginCol += rowFieldCount - 1;
        		}
        		rowLabelEndRow = rowLabelBeginRow + columnFieldCount;
        		rowLabelEndCol = columnItemCount + rowLabelBeginCol - 1;
            }
            // The whole range must reach past both the header block and the row labels.
            int dataRight = headerRange != null ? Math.max(headerRange.endCol, rowLabelEndCol) : rowLabelEndCol;

            // For a rigid area limit
            int bottom, right;
            CVDocument workbook = context.document.getDocument();
			right = workbook.getMaxColumn();
			bottom = workbook.getMaxRow();

			// Only these three edges are clamped to the workbook's maximum column and row.
			dataRight = Math.min(dataRight, right);
			rowLabelEndCol = Math.min(rowLabelEndCol, right);
			colLabelEndRow = Math.min(colLabelEndRow, bottom);

            // First, sets the entire layout.
            wholeRange = new CellRange(
					filterBeginRow,
					filterBeginColumn,
					dataBottom,
					dataRight );
            
            // Filter 영역에 데이터가 존재하면 표 중심 데이터 안나와요
            if(dataCount == 0)
            {
            	// Any non-empty cell in the top row, from its first column up to but not including
            	// dataRight, makes getRange return null and rerun layout on each call.
            	Cell headerRangeCell = context.document.getCell2(filterBeginRow);
            	if(headerRangeCell!= null){
            		int endColumn = dataRight;
            		for(int col = filterBeginColumn;col<endColumn;col++)
            		{
            			//if data exist
            			if(headerRangeCell.getCellType(col) != 0)
            			{
            				wholeRange = null;
            				break;
            			}
            		}            		
            	}
            }
            
            // The other areas are calculated using the above layout. 
            this.colLabelRange = new CellRange(colLabelBeginRow, colLabelBeginCol
											       , colLabelEndRow, colLabelEndCol);            
            this.rowLabelRange = new CellRange(rowLabelBeginRow, rowLabelBeginCol
											        , rowLabelEndRow, rowLabelEndCol);
            // The value area lies below the row labels, under their columns, down to the last
            // column-label row.
            this.valueRange = new CellRange(rowLabelEndRow + 1, rowLabelBeginCol
											       , colLabelEndRow, rowLabelEndCol);

        }
        else {
        	// A local range at the origin, so shifting it leaves no table range changed.
        	CellRange location = new CellRange(0, 0, 0, 0);
            int filterBeginRow, filterBeginColumn;
            int dataBottom; // Including filter range
            // filter range
            headerRange = computeHeaderRange();
            if(headerRange != null) {
                filterBeginRow = location.startRow - headerRange.getRowCount() - 1;
                filterBeginColumn = location.startCol;
                if(filterBeginRow < 0) {
                	location.offsetBy(Math.abs(filterBeginRow), 0);
                	filterBeginRow = 0;
                }
	            headerRange.moveTo(filterBeginRow, filterBeginColumn);
	            filterBeginRow = headerRange.startRow;
	            filterBeginColumn = headerRange.startCol;
	            dataBottom = headerRange.endRow;
            } else {
	            // With no header block dataBottom is -2, so the row labels start at row 0.
	            filterBeginRow = dataBottom = location.startRow - 2; // data one row + column fields one row
	            filterBeginColumn = location.startCol;
            }

           	int colFieldCount = context.columnFields.size();
        	int rowFieldCount = context.rowFields.size();
            // row labels presentation
        	int rowLabelBeginRow = dataBottom + 1 + 1;
        	int rowLabelEndRow = rowLabelBeginRow + colFieldCount;
        	// The column labels start just below the row labels when there are no row fields, or
        	// on their last row otherwise. They span 13 rows without row fields and 14 with them.
        	int colLabelBeginRow = rowFieldCount == 0 ? rowLabelEndRow + 1 : rowLabelEndRow;
            int colLabelEndRow = rowFieldCount == 0 ? colLabelBeginRow + 13 - 1 : colLabelBeginRow + 13;

        	// column labels presentation
            int colLabelBeginCol = location.startCol;
            // The column labels take one column per row field, at least one; the row labels start
            // to their right and are always six columns wide here.
            int colLabelEndCol = rowFieldCount == 0 ? colLabelBeginCol : colLabelBeginCol + rowFieldCount - 1;
        	int rowLabelBeginCol = colLabelEndCol + 1;
        	int rowLabelEndCol = rowLabelBeginCol + 6 - 1; // row labels item area

            int dataRight = headerRange != null ? Math.max(headerRange.endCol, rowLabelEndCol) : rowLabelEndCol;

            // First, sets the entire layout.
            wholeRange = new CellRange(
					filterBeginRow,
					filterBeginColumn,
					dataBottom,
					dataRight );

            
            // Filter 영역에 데이터가 존재하면 표 중심 데이터 안나와요
            if(context.dataFields.size() == 0)
            {
            	Cell headerRangeCell = context.document.getCell2(filterBeginRow);
            	if(headerRangeCell!= null){
            		int endColumn = dataRight;
            		for(int col = filterBeginColumn;col<endColumn;col++)
            		{
            			//if data exist
            			if(headerRangeCell.getCellType(col) != 0)
            			{
            				wholeRange = null;
            				break;
            			}
            		}            		
            	}
            }                
			
            // The other areas are calculated using the above layout. 
            this.colLabelRange = new CellRange(colLabelBeginRow, colLabelBeginCol
											       , colLabelEndRow, colLabelEndCol);            
            this.rowLabelRange = new CellRange(rowLabelBeginRow, rowLabelBeginCol
											        , rowLabelEndRow, rowLabelEndCol);
            this.valueRange = new CellRange(rowLabelEndRow + 1, rowLabelBeginCol
					       , colLabelEndRow, rowLabelEndCol);
        }
    }

    @Override
    public final void refresh() {
        // Every cached range is rebuilt, and the header block is recomputed from the origin before
        // being moved, so repeated calls give the same placement.
        this.layout();
    }

    @Override
    public final boolean containsCell(int row, int col) {        
        boolean isDataRegion;
        // A cell inside the box from the row labels' top row to the column labels' bottom row, and
        // from the column labels' left column to the row labels' right column, counts directly.
        // Otherwise only the bounding box of the data-field ranges is tested, gaps between items
        // included.
        if(rowLabelRange == null) layout();
        if((row < rowLabelRange.startRow || row > colLabelRange.endRow) ||
        	(col < colLabelRange.startCol || col > rowLabelRange.endCol)) {

			CellRegion dataRegion = getDataRange();
			if(dataRegion == null || dataRegion.getBounds().contains(row, col) != true) {
				isDataRegion = false;
			} else {
				isDataRegion = true;
			}

        } else {
        	isDataRegion = true;
        }
        return isDataRegion;
    }
}
