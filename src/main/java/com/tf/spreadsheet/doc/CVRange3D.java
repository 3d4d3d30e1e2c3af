/*
 * Range that also carries an XTI index, which it sets and reads natively, and that resolves its
 * first sheet index through an IXTIContainer.
 */
package com.tf.spreadsheet.doc;

public class CVRange3D extends CVRange {

	protected CVRange3D() {}
	
	native public static CVRange3D create$();
	
	native public void setXtiIndex(final int i);
	
	native public short getXtiIndex();
	
	native public int getFirstSheetIndex(IXTIContainer tbl);
}
