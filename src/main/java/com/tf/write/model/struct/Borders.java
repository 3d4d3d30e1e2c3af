/*
 * Native border collection in which addBorder stores one Border under an int position.
 */
package com.tf.write.model.struct;

import zenrefen.jni.ZenrefenStub;

public class Borders extends ZenrefenStub
{
	protected Borders() {}

	public native void addBorder(int pPos, Border pBorder);
}
