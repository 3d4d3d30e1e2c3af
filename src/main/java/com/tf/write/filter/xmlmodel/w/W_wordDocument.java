/*
 * An empty ZenrefenStub subclass that has only a protected, empty constructor.
 */
package com.tf.write.filter.xmlmodel.w;

import zenrefen.jni.ZenrefenStub;

public class W_wordDocument extends ZenrefenStub {

	protected W_wordDocument() {}

}
