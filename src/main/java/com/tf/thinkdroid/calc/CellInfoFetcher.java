/*
 * Native query over a block of sheet cells bounded by top, bottom, left and right. create$ takes
 * the bounds, and four getters return int arrays of column bounds, format indexes and cell types.
 */
package com.tf.thinkdroid.calc;

import com.tf.cvcalc.doc.CVSheet;

import zenrefen.jni.ZenrefenStub;

public class CellInfoFetcher extends ZenrefenStub {
	protected CellInfoFetcher() {
	}
	
	public native static CellInfoFetcher create$(CVSheet sheet, int top, int bottom, int left, int right);
	
	public native int [] getFirstCols();
	public native int [] getLastCols();
	public native int [] getProperCellFormatIndexes();
	public native int [] getCellTypes();
}
