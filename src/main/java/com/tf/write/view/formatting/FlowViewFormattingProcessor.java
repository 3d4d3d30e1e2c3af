/*
 * Native implementation of IFormattingProcessor that, unlike FastPageFormattingProcessor, is not a
 * DocumentListener. All five interface methods are native here.
 */
package com.tf.write.view.formatting;

import zenrefen.jni.ZenrefenStub;

public class FlowViewFormattingProcessor extends ZenrefenStub implements
		IFormattingProcessor {

	protected FlowViewFormattingProcessor() {
		super();
	}

	public native void startDocumentLoad();

	public native void endDocumentLoad();

	public native void removeIFormattingListener(IFormattingListener listener);

	public native void addIFormattingListener(IFormattingListener listener);

	public native void loadSomePages();

}
