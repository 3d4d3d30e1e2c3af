/*
 * Native single border, made by create$ and configured with an int type, size and space plus a
 * java.awt.Color.
 */
package com.tf.write.model.struct;

import zenrefen.jni.ZenrefenStub;

import java.awt.Color;

public class Border extends ZenrefenStub
{
	protected Border() {}
	
	public native void setType(int pType);
	
	public native void setSize(int pSize);
	
	public native void setSpace(int pSpace);
	
	public native void setColor(Color pColor);
	
	public static native Border create$();
}
