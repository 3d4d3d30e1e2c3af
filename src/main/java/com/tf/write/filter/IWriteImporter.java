package com.tf.write.filter;

import com.seltatec.io.RoBinary;
import com.tf.drawing.IDrawingGroupContainer;
import com.tf.io.native_.NativeInputStream;
import com.tf.write.filter.jproxy.IDocPassword;
import com.tf.write.model.Document;

import java.io.IOException;

/**
 * Reads a file format into a Document, either directly or through an XML source that a
 * DocumentReader turns into the model.
 */
public interface IWriteImporter {

	void readContent(NativeInputStream in, Document doc, IDocPassword docPassword) throws RuntimeException, ImportException;

	void readContent(RoBinary in, Document doc, IDocPassword docPassword) throws RuntimeException, ImportException;

	void setPasteMode(boolean value);

	/**
	 * True when readContent fills the document itself; false when the model is built afterwards
	 * from getXmlSource.
	 */
	boolean isDirectConversion();

	NativeInputStream getXmlSource() throws RuntimeException, IOException, InvalidFormatException;

	IDrawingGroupContainer getDrawingGroupContainer();
}
