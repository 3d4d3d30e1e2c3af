/*
 * Native PANOSE data that answers two yes-or-no queries: serif style and Latin family type.
 */
package com.tf.write.model.struct;

import zenrefen.jni.ZenrefenStub;

public class Panose1 extends ZenrefenStub
{
	protected Panose1() {}

	public native boolean isSerifStyle();

	public native boolean isLatinFamilyType();
}
