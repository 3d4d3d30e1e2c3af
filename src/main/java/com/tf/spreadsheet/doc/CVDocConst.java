/*
 * Holds sheet limits for the two spreadsheet formats and two cell text margins. The direction
 * flags are booleans, so a direction fits in one bit.
 */
package com.tf.spreadsheet.doc;

public interface CVDocConst {
	boolean COL_DIRECTION = false; 
	boolean ROW_DIRECTION = true;

	short MIN_ROW_INDEX = 0;
	short MIN_COL_INDEX = 0;

	short XLS_MAX_COL_INDEX  = 255;
	/**
	 * 255 - 0 + 1 gives 256 columns.
	 */
	short XLS_MAX_COL_COUNT = (short)(XLS_MAX_COL_INDEX - MIN_COL_INDEX + 1);
	int XLS_MAX_ROW_INDEX  = 65535;
	/**
	 * 65535 - 0 + 1 gives 65536 rows.
	 */
	int XLS_MAX_ROW_COUNT = (XLS_MAX_ROW_INDEX - MIN_ROW_INDEX + 1);
	
	short XLSX_MAX_COL_INDEX  = 16383;
	/**
	 * 16383 - 0 + 1 gives 16384, which still fits in a short because that is below 32767.
	 */
	short XLSX_MAX_COL_COUNT = (short)(XLSX_MAX_COL_INDEX - MIN_COL_INDEX + 1);
	int XLSX_MAX_ROW_INDEX  = 1048575;
	/**
	 * 1048575 - 0 + 1 gives 1048576 rows, which needs an int.
	 */
	int XLSX_MAX_ROW_COUNT = (XLSX_MAX_ROW_INDEX - MIN_ROW_INDEX + 1);

	int MAX_SHEET = 0xffff;
	
	int CELL_LEFT_MARGINE = 4;
	int CELL_RIGHT_MARGINE = 3;


}
