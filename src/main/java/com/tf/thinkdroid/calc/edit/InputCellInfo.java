/*
 * Holds the sheet index, column and row of one cell.
 */
package com.tf.thinkdroid.calc.edit;

//cell information
public class InputCellInfo {
	public int sheetIndex;
	public int col;
	public int row;
}
