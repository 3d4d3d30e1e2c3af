package com.tf.write.engine;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-ins for the native engine's importers (see ShadowDocument): each reads its format's
 * paragraphs into the document straight away and hands the paragraph elements to the fast-loading
 * listeners, as the engine hands its pages.
 */
public final class Importers {
	private Importers() {
	}

	/** Reads one format into a document. */
	static class Reader {
		int type;
		final List<Object> listeners = new ArrayList<>();
		String encoding;

		Reader(int type) {
			this.type = type;
		}

		void readBinary(Object roBinary, Object doc, Object docPassword) {
			read(unlock((byte[]) ReflectionHelpers.callInstanceMethod(roBinary, "toByteArray"), docPassword), doc);
		}

		void readStream(Object in, Object doc, Object docPassword) {
			byte[] data = null;
			try {
				data = WordFormats.readAll((InputStream) in);
			} catch (IOException e) {
				Engine.sneakyThrow(Engine.importFailure(1));
			}
			read(unlock(data, docPassword), doc);
		}

		/**
		 * A password-protected .docx (an OLE2 file holding the encrypted package) is opened with the
		 * password the user gives (docPassword): none given is type 3 (the user cancelled), a wrong one
		 * type 4; the decrypted package is then read as .docx.
		 */
		byte[] unlock(byte[] data, Object docPassword) {
			if (type != WordFormats.DOC || docPassword == null) {
				return data;
			}
			try (POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(data))) {
				if (!fs.getRoot().hasEntry("EncryptedPackage")) {
					return data;
				}
				Decryptor decryptor = new EncryptionInfo(fs).getDecryptor();
				String password = (String) ReflectionHelpers.callInstanceMethod(docPassword, "getPassword",
						ClassParameter.from(String.class, null), ClassParameter.from(boolean.class, false));
				if (password == null) {
					Engine.sneakyThrow(Engine.importFailure(3));
				}
				if (!decryptor.verifyPassword(password)) {
					Engine.sneakyThrow(Engine.importFailure(4));
				}
				try (InputStream in = decryptor.getDataStream(fs)) {
					type = WordFormats.DOCX;
					return in.readAllBytes();
				}
			} catch (IOException | java.security.GeneralSecurityException e) {
				// not an OLE2 file, or one HWPF reports on
				return data;
			}
		}

		void read(byte[] data, Object doc) {
			List<String> paragraphs = null;
			try {
				paragraphs = WordFormats.read(type, data, encoding);
			} catch (IOException | RuntimeException e) {
				// an encrypted document is type 5, anything else unreadable type 1
				Engine.sneakyThrow(Engine.importFailure(String.valueOf(e.getMessage()).contains("ncrypt") ? 5 : 1));
			}
			ShadowDocument document = ShadowDocument.of(doc);
			document.setParagraphs(paragraphs);
			if (type == WordFormats.DOCX) {
				// the runs' character formats
				WriteEngine.Doc runs = new WriteEngine.Doc(0, null);
				runs.text.setLength(0);
				runs.attrs.clear();
				try {
					RichFormats.readDocx(data, runs);
					document.takeFormats(runs);
				} catch (IOException e) {
					// read as plain paragraphs above
				}
			}
			if (type == WordFormats.TEXT) {
				document.setPlainText(true);
			}
			FontTable.ShadowPropertiesPool pool = Engine.shadow(document.getPropertiesPool());
			pool.names.clear();
			if (type == WordFormats.DOCX) {
				pool.names.addAll(WordFormats.readDocxFonts(data));
			}
			Class<?> elementType = Engine.type("com.tf.write.model.Story$Element");
			ShadowStoryElement root = Engine.shadow(((ShadowStory) Engine.shadow(document.getStory(0))).getRootElement());
			for (Object l : listeners) {
				ReflectionHelpers.callInstanceMethod(l, "createDefaultItems");
				for (Object paragraph : root.children) {
					ReflectionHelpers.callInstanceMethod(l, "loadedElement", ClassParameter.from(elementType, paragraph));
				}
				ReflectionHelpers.callInstanceMethod(l, "end");
			}
		}
	}

	// Robolectric looks for a shadow method on the shadow class itself, so each importer's shadow
	// declares them.

	@Implements(className = "com.tf.write.filter.docx.im.DocxReader")
	public static class ShadowDocxReader {
		final Reader reader = new Reader(WordFormats.DOCX);

		@Implementation
		protected void readContent(@ClassName("com.seltatec.io.RoBinary") Object in, @ClassName("com.tf.write.model.Document") Object doc,
				@ClassName("com.tf.write.filter.jproxy.IDocPassword") Object docPassword) {
			reader.readBinary(in, doc, docPassword);
		}

		@Implementation
		protected void readContent(@ClassName("com.tf.io.native_.NativeInputStream") InputStream in,
				@ClassName("com.tf.write.model.Document") Object doc,
				@ClassName("com.tf.write.filter.jproxy.IDocPassword") Object docPassword) {
			reader.readStream(in, doc, docPassword);
		}

		@Implementation
		protected boolean isDirectConversion() {
			return true;
		}

		@Implementation
		protected void addIFastLoadingListener(@ClassName("com.tf.write.model.event.jproxy.IFastDocumentLoadListener") Object listener) {
			reader.listeners.add(listener);
		}
	}

	@Implements(className = "com.tf.write.filter.doc.WordDoc")
	public static class ShadowWordDoc {
		final Reader reader = new Reader(WordFormats.DOC);

		@Implementation
		protected void readContent(@ClassName("com.seltatec.io.RoBinary") Object in, @ClassName("com.tf.write.model.Document") Object doc,
				@ClassName("com.tf.write.filter.jproxy.IDocPassword") Object docPassword) {
			reader.readBinary(in, doc, docPassword);
		}

		@Implementation
		protected void readContent(@ClassName("com.tf.io.native_.NativeInputStream") InputStream in,
				@ClassName("com.tf.write.model.Document") Object doc,
				@ClassName("com.tf.write.filter.jproxy.IDocPassword") Object docPassword) {
			reader.readStream(in, doc, docPassword);
		}

		@Implementation
		protected boolean isDirectConversion() {
			return true;
		}

		@Implementation
		protected void addIFastLoadingListener(@ClassName("com.tf.write.model.event.jproxy.IFastDocumentLoadListener") Object listener) {
			reader.listeners.add(listener);
		}
	}

	@Implements(className = "com.tf.write.filter.rtf.RTFReader")
	public static class ShadowRTFReader {
		final Reader reader = new Reader(WordFormats.RTF);

		@Implementation
		protected void readContent(@ClassName("com.seltatec.io.RoBinary") Object in, @ClassName("com.tf.write.model.Document") Object doc,
				@ClassName("com.tf.write.filter.jproxy.IDocPassword") Object docPassword) {
			reader.readBinary(in, doc, docPassword);
		}

		@Implementation
		protected void readContent(@ClassName("com.tf.io.native_.NativeInputStream") InputStream in,
				@ClassName("com.tf.write.model.Document") Object doc,
				@ClassName("com.tf.write.filter.jproxy.IDocPassword") Object docPassword) {
			reader.readStream(in, doc, docPassword);
		}

		@Implementation
		protected boolean isDirectConversion() {
			return true;
		}
	}

	/**
	 * The engine's plain-text importer (an IWriteTextImporter): one paragraph per line, in the
	 * encoding set before reading.
	 */
	static Object textImporter() {
		Reader reader = new Reader(WordFormats.TEXT);
		Class<?> type = Engine.type("com.tf.write.filter.IWriteTextImporter");
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "setTextEncoding":
				reader.encoding = (String) args[0];
				return null;
			case "readContent":
				if (args[0] instanceof InputStream) {
					reader.readStream(args[0], args[1], null);
				} else {
					reader.readBinary(args[0], args[1], null);
				}
				return null;
			case "isDirectConversion":
				return true;
			case "getXmlSource":
				throw new IOException("plain text has no XML source");
			case "hashCode":
				return System.identityHashCode(proxy);
			case "equals":
				return proxy == args[0];
			case "toString":
				return "TextImporter";
			default:
				return null;
			}
		});
	}
}
