package com.tf.thinkdroid.calc.view;

import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.format.CellFormat;

import java.util.List;

/**
 * A class to store each cell layout
 */
final class CellLayout {
	
	/** A row position */
	int rowIndex;
	
	/** A column position */
	int columnIndex;
	
	/** Maximum rowIndex already recorded */
	int lastRow = -1;
	
	/** Maximum columnIndex already recorded */
	int lastColumn = -1;
	
	/** A layout left */
	int left;
	
	/** A layout top */
	int top;
	
	/** A layout width */
	int width;
	
	/** A layout height */
	int height;
	
	/** A given zoom value */
	float zoom;
	
	/** A layout's starting index */
	int startIndex = -1;
	
	/** A layout's ending index */
	int endIndex = -1;
	
	/** CellValue2 object */
	CellValue2 content;
	
	/** CellFormat object */
	CellFormat format;
	
	/** If the mark is locked */
	boolean locked = false;
	
	/** Positions of characters */
	int[] positions;
	
	/** Shapes of the cell */
	List shapes;
}
