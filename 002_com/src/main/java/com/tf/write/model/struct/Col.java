package com.tf.write.model.struct;

import zenrefen.jni.ZenrefenStub;

/**
 * Native-backed width and spacing of one column of a section.
 */
public class Col extends ZenrefenStub
{
	protected Col() {}
}
