package com.tf.calc.doc.pivot;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;

/**
 * Represents a PivotTable layout. PivotLayout provides
 * some methods for easy reach to it's component ranges. 
 */
public interface PivotLayout {
	
	/**
	 * Returns the range occupied by this pivot table.
	 */
	public CellRange getRange();
	
	/**
	 * Checks whether this cellIndex is contained in this range.
	 */
	public boolean containsCell(int row, int col);
	
	/**
	 * Returns the data part of this pivot table.
	 */
	public CellRegion getDataRange();
	
	/**
	 * Returns the row count.
	 */
	public int getRowCount();
	
	/**
	 * Returns the column count.
	 */
	public int getColumnCount();
	
	/**
	 * Returns an index of top-left cell.
	 */
	public CellRange getTopLeft();
	
	/**
	 * Returns an index of bottom-right cell.
	 */
	public CellRange getBottomRight();
	
	/**
	 * Returns the header part of this pivot table body.
	 */
	public CellRange getHeaderRange();
	
	/**
	 * Returns a list of row heades containing in this range.
	 */
	public CellRegion getRowHeaders();
	
	/**
	 * Returns the list of column header containing in this range.
	 */
	public CellRegion getColumnHeaders();
	
	/**
	 * Returns the corner index.
	 */
	public CellRange getCorner();
	
	/**
	 * Returns the body part.
	 */
	public CellRange getDataBody();
	
	/**
	 * Refreshes this layout.
	 */
	public void refresh();
}
