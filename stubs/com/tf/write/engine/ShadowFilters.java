/*
 * Finds a document's file type with WordFormats.typeOf and picks an importer for it (null for
 * other types). Exporters carry the type, stream, document and any ranges. write saves a whole
 * document as .docx with its formats, ranges as plain .docx, and anything else as .rtf.
 */
package com.tf.write.engine;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-ins for the native engine's file-type check, importer choice and exporters (see
 * ShadowDocument and WordFormats).
 */
public final class ShadowFilters {
	private ShadowFilters() {
	}

	@Implements(className = "com.tf.write.filter.CheckFileType")
	public static class ShadowCheckFileType {
		@Implementation
		protected static int getType(@ClassName("com.seltatec.io.RoBinary") Object binary,
				@ClassName("com.seltatec.io.DocumentSession") Object session) {
			return WordFormats.typeOf((byte[]) ReflectionHelpers.callInstanceMethod(binary, "toByteArray"));
		}
	}

	@Implements(className = "com.tf.write.filter.FileLoader")
	public static class ShadowFileLoader {
		@Implementation
		protected static Object getImporter(int type, @ClassName("com.seltatec.io.DocumentSession") Object session) {
			switch (type) {
			case WordFormats.DOCX:
				return Engine.create("com.tf.write.filter.docx.im.DocxReader");
			case WordFormats.DOC:
				return Engine.create("com.tf.write.filter.doc.WordDoc");
			case WordFormats.RTF:
				return Engine.create("com.tf.write.filter.rtf.RTFReader");
			case WordFormats.TEXT:
				return Importers.textImporter();
			default:
				return null;
			}
		}
	}

	@Implements(className = "com.tf.write.export.WriteExporterCreator")
	public static class ShadowWriteExporterCreator {
		@Implementation
		protected static Object getRtfWriter(@ClassName("zenrefen.jni.io.OutputStream_jni") Object out,
				@ClassName("com.tf.write.model.Document") Object doc) {
			return exporter(WordFormats.RTF, out, doc, null);
		}

		@Implementation
		protected static Object getRtfWriter(@ClassName("zenrefen.jni.io.OutputStream_jni") Object out,
				@ClassName("com.tf.write.model.Document") Object doc, @ClassName("[Lcom.tf.write.model.Range;") Object ranges) {
			return exporter(WordFormats.RTF, out, doc, (Object[]) ranges);
		}

		@Implementation
		protected static Object getOpenXMLWriter(@ClassName("zenrefen.jni.io.OutputStream_jni") Object out,
				@ClassName("com.tf.write.model.Document") Object doc) {
			return exporter(WordFormats.DOCX, out, doc, null);
		}

		private static Object exporter(int type, Object out, Object doc, Object[] ranges) {
			Object exporter = Engine.create("com.tf.write.export.WriteExporter");
			ShadowWriteExporter shadow = Engine.shadow(exporter);
			shadow.type = type;
			shadow.out = (OutputStream) out;
			shadow.doc = doc;
			shadow.ranges = ranges;
			return exporter;
		}
	}

	/** Writes the paragraphs of the document, or of its ranges, as .docx or .rtf. */
	@Implements(className = "com.tf.write.export.WriteExporter")
	public static class ShadowWriteExporter {
		int type;
		OutputStream out;
		Object doc;
		Object[] ranges;

		@Implementation
		protected void write() throws IOException {
			ShadowDocument document = ShadowDocument.of(doc);
			List<String> paragraphs;
			if (ranges == null) {
				paragraphs = document.getParagraphs();
			} else {
				StringBuilder sb = new StringBuilder();
				for (Object range : ranges) {
					ShadowRange r = Engine.shadow(range);
					sb.append(document.text, r.getStartOffset(), Math.min(r.getEndOffset(), document.text.length()));
				}
				paragraphs = WordFormats.readText(sb.toString());
			}
			if (type == WordFormats.DOCX && ranges == null) {
				// the whole document with its character formats
				RichFormats.writeDocx(document.rich(), out);
			} else if (type == WordFormats.DOCX) {
				WordFormats.writeDocx(paragraphs, out);
			} else {
				WordFormats.writeRtf(paragraphs, out);
			}
			out.flush();
		}
	}
}
