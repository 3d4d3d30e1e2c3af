/*
 * Native base of the property sets, providing clone, isEmpty and size. The nested Key, built from
 * a string and a pFromStyle flag, identifies the entry that RunProperties.remove drops.
 */
package com.tf.write.model.properties;

import zenrefen.jni.ZenrefenStub;

public class Properties extends ZenrefenStub
{
	protected Properties() {}

	@Override
	public native Properties clone();

	public native boolean isEmpty();

	public native int size();
	
	public static class Key extends ZenrefenStub
	{
		protected Key() {}

		public static native Key create$(String pKeyStr, boolean pFromStyle);
	}
}
