/*
 * Native-backed importer with the same two readContent overloads as the other readers, taking a
 * NativeInputStream or a RoBinary plus a target Document and an IDocPassword. It also exposes a
 * W_wordDocument model through IW_wordDocumentContainer, together with an XML source stream and a
 * drawing group container.
 */
package com.tf.write.filter.rtf;

import com.tf.drawing.IDrawingGroupContainer;
import com.tf.io.native_.NativeInputStream;
import com.tf.write.filter.IW_wordDocumentContainer;
import com.tf.write.filter.IWriteImporter;
import com.tf.write.filter.ImportException;
import com.tf.write.filter.InvalidFormatException;
import com.tf.write.filter.jproxy.IDocPassword;
import com.tf.write.filter.xmlmodel.w.W_wordDocument;
import com.tf.write.model.Document;
import com.seltatec.io.RoBinary;

import zenrefen.jni.ZenrefenStub;

import java.io.IOException;

/**
 * Unlike DocxReader, this class does not implement IFastLoadingImporter, so it offers no
 * fast-loading listener registration.
 */
public class RTFReader extends ZenrefenStub implements IWriteImporter, IW_wordDocumentContainer {

	/**
	 * Prohibit initialize constructor.
	 */
	protected RTFReader() {
	}

	/**
	 * @see IWriteImporter#readContent(com.tf.io.native_.NativeInputStream, com.tf.write.model.Document, IDocPassword)
	 */
	public native void readContent(NativeInputStream in, Document doc, IDocPassword docPassword) throws RuntimeException,
			ImportException;

	/**
	 * @see IWriteImporter#readContent(com.seltatec.io.RoBinary, com.tf.write.model.Document, IDocPassword)
	 */
	public native void readContent(RoBinary buf, Document doc, IDocPassword docPassword) throws RuntimeException, ImportException;

	/**
	 * @see IWriteImporter#setPasteMode(boolean)
	 */
	public native void setPasteMode(boolean value);

	/**
	 * @see IWriteImporter#isDirectConversion()
	 */
	public native boolean isDirectConversion();

	public native com.tf.io.native_.NativeInputStream getXmlSource() throws RuntimeException, IOException, InvalidFormatException;

	/**
	 * Returns a W_wordDocument, the model type that W_wordDocument2WriteModelConverter.converter
	 * takes as input.
	 */
	public native W_wordDocument getW_wordDocument();

	public native IDrawingGroupContainer getDrawingGroupContainer();

}
