/*
 * Native implementation of IFormattingProcessor that also implements DocumentListener. This lets
 * it be registered for document events as well as drive formatting.
 */
package com.tf.write.view.formatting;

import com.tf.write.model.event.DocumentListener;

import zenrefen.jni.ZenrefenStub;

public class FastPageFormattingProcessor extends ZenrefenStub implements
		IFormattingProcessor, DocumentListener {
	protected FastPageFormattingProcessor() {
		super();
	}

	public native void startDocumentLoad();

	public native void endDocumentLoad();

	public native void addIFormattingListener(IFormattingListener listener);

	public native void removeIFormattingListener(IFormattingListener listener);

	public native void loadSomePages();
}
