/*
 * Native converter that writes a W_wordDocument model into a write-model Document and supports
 * fast-loading listeners. Instances come from the static create$ factory, and converter does the
 * transfer.
 */
package com.tf.write.filter.xmlmodel;

import com.tf.write.filter.IFastLoadingImporter;
import com.tf.write.filter.xmlmodel.w.W_wordDocument;
import com.tf.write.model.Document;
import com.tf.write.model.event.jproxy.IFastDocumentLoadListener;

import zenrefen.jni.ZenrefenStub;

public class W_wordDocument2WriteModelConverter extends ZenrefenStub implements IFastLoadingImporter {

	/**
	 * Prohibit initialize constructor.
	 */
	protected W_wordDocument2WriteModelConverter() {
	}

	/**
	 * The constructor is protected, so this static native factory is how code outside the package
	 * gets an instance.
	 */
	public static native W_wordDocument2WriteModelConverter create$();

	public native void converter(W_wordDocument wordModel, Document doc, boolean copy);

	/**
	 * @see IFastLoadingImporter#addIFastLoadingListener(IFastDocumentLoadListener)
	 */
	public native void addIFastLoadingListener(IFastDocumentLoadListener listener);

}
