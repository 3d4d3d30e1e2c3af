/*
 * Native column layout, set through a count, default spacing, an equal-width flag and added Col
 * entries. It is read back as a count, equal-width flags and an int array of column widths.
 */
package com.tf.write.model.struct;

import zenrefen.jni.ZenrefenStub;

public class Cols extends ZenrefenStub
{
	protected Cols() {}

	public native void setNum(int pNum);	
	
	public native void setSpace(int pDefaultSpace);
	
	public native void addCol(Col pCol);

	public native void setEqualWidth(boolean parseBoolean);
	
	public native int getNumInt();
	
	public native boolean hasEqualWidth();
	
	public native boolean getEqualWidthBoolean();
	
	public native int[] getColumnWidths();
	
	public static native Cols create$();
}
