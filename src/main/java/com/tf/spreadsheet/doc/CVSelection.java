package com.tf.spreadsheet.doc;

 /**
 * the selections by a user.
 * <p>
 * a selection can be a multi range that constructed as like below.
 * <p>.
 * "a1 to b1" then "hold shift" then "a2 to b2"<br>
 * consists of two ranges.<p>
 * 0   :   0==1 ? 0 else 2;<br>
 * 1   :   a1:b1;<br>
 * 2   :   a2:b2;<br>
 */
public class CVSelection extends CVRegion {

	/**
	 * Instances come from the create$ factories.
	 */
	protected CVSelection() {}

	native public static CVSelection create$(int row1, int col1, int row2, int col2);
	
	native public static CVSelection create$(CVRange region);
	
	native public int getActiveRow();
	
	native public int getActiveCol();

	native public CVRange getActiveRange();
	
	/**
	 * Sets the active cell inside the selection, row first and then column.
	 */
	native public void setActiveRC(int ar, int ac);
	
	/**
	 * Gives the current reference range of the selection.
	 */
	native public CVRange getCurRef();
	
	native public boolean isSingleCell();
	
	native public void set(int r1, int c1, int r2, int c2);
	
	@Override
	native public CVSelection clone();
}
