/*
 * Native-backed document importer for IWriteImporter and IFastLoadingImporter. readContent fills a
 * caller-supplied Document from either a NativeInputStream or a RoBinary, and an IDocPassword is
 * passed in to answer password requests. The reader also exposes an XML source stream, its drawing
 * group container and fast-loading listener registration. It nests a native finish hook that fits
 * the IFinishHook slot of IAsyncImportJobDelegator.
 */
package com.tf.write.filter.docx.im;

import com.tf.drawing.IDrawingGroupContainer;
import com.tf.io.native_.NativeInputStream;
import com.tf.write.filter.IFastLoadingImporter;
import com.tf.write.filter.IWriteImporter;
import com.tf.write.filter.ImportException;
import com.tf.write.filter.InvalidFormatException;
import com.tf.write.filter.im.async.IFinishHook;
import com.tf.write.filter.jproxy.IDocPassword;
import com.tf.write.model.Document;
import com.tf.write.model.event.jproxy.IFastDocumentLoadListener;
import com.seltatec.io.RoBinary;

import zenrefen.jni.ZenrefenStub;

import java.io.IOException;

/**
 * Every method body here is native; Java adds only the protected constructor, so outside this
 * package and subclasses no instance comes from new.
 */
public class DocxReader extends ZenrefenStub implements IWriteImporter, IFastLoadingImporter {

	/**
	 * Prohibit initialize constructor.
	 */
	protected DocxReader() {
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

	/**
	 * Declares IOException and InvalidFormatException as checked exceptions, so callers must catch
	 * or rethrow both.
	 */
	public native com.tf.io.native_.NativeInputStream getXmlSource() throws RuntimeException, IOException, InvalidFormatException;

	public native IDrawingGroupContainer getDrawingGroupContainer();

	/**
	 * @see IFastLoadingImporter#addIFastLoadingListener(IFastDocumentLoadListener)
	 */
	public native void addIFastLoadingListener(IFastDocumentLoadListener listener);

	/**
	 * The finish hook cannot be built with new outside this package or subclasses; its doit runs
	 * native code.
	 */
	public static class Hook extends ZenrefenStub implements IFinishHook {
		protected Hook() {
		}

		public native void doit();

	}

}
