package com.tf.write.model.struct;

import zenrefen.jni.ZenrefenStub;

/**
 * Native-backed width and spacing of one column of a section.
 */
public class Col extends ZenrefenStub
{
	protected Col() {}

	/**
	 * A column of the given width, with the given space after it, in twips.
	 */
	public static native Col create$(int width, int space);
}
