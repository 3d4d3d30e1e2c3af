package com.tf.write.engine;

import android.graphics.Bitmap;

import java.io.IOException;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the native word-processing engine behind com.tf.thinkdroid.write.ni.WriteInterface
 * (GUIDE "Native methods"): it opens .docx, .doc, .rtf and text files as paragraphs of text
 * (WriteEngine, WordFormats), reports to the WriteDocument as the engine does (document created,
 * filter started and ended, layout started and ended), lays the text out on pages, draws and
 * scrolls them, keeps a caret and selection, inserts and removes text there, and saves. Formatting,
 * tables, shapes, comments and undo are not modelled; those natives give their defaults.
 */
@Implements(className = "com.tf.thinkdroid.write.ni.WriteInterface")
public class ShadowWriteInterface extends ShadowAndroidInterface {
	private static final String NDOC = "com.tf.ni.NativeDocument";
	private static final String WDOC = "com.tf.thinkdroid.write.ni.WriteDocument";

	private static WriteEngine.Doc doc(int docId) {
		WriteEngine.Doc doc = WriteEngine.get(docId);
		return doc != null ? doc : new WriteEngine.Doc(docId, null);
	}

	private static WriteEngine.Doc doc(Object document) {
		return doc((int) ReflectionHelpers.callInstanceMethod(document, "getDocId"));
	}

	private static void tell(Object document, String callback, ClassParameter<?>... args) {
		ReflectionHelpers.callInstanceMethod(document, callback, args);
	}

	private static ClassParameter<Integer> i(int value) {
		return ClassParameter.from(int.class, value);
	}

	@Implementation
	protected void load(int dpi, int width, int height, String locale, String defaultLocale, String systemLocale,
			boolean editable) {
		WriteEngine.dpi = dpi;
		WriteEngine.viewWidth = width;
		WriteEngine.viewHeight = height;
	}

	@Override
	@Implementation
	protected int getFileType(@ClassName(NDOC) Object document, String path) {
		return WriteEngine.fileType(path);
	}

	@Implementation
	protected void open(@ClassName(WDOC) Object document, String path, String password, int fileType, String encoding,
			String tempDir, boolean async) {
		WriteEngine.Doc doc = WriteEngine.create(document);
		int docType = (int) ReflectionHelpers.callInstanceMethod(document, "getDocType");
		tell(document, "onDocumentCreated", i(doc.id));
		tell(document, "onFilterStarted", i(0), i(0), i(doc.id), i(docType));
		int error = 0;
		try {
			doc.read(path, encoding);
		} catch (IOException | RuntimeException e) {
			// 1: the file cannot be read; 5: the file is not supported (an encrypted one too)
			error = WriteEngine.fileType(path) == WriteEngine.FILE_NOT_EXIST ? 1 : 5;
		}
		tell(document, "onFilterEnded", i(0), i(0), i(doc.id), i(error));
		if (error == 0) {
			layout(document, true, 0);
		}
	}

	@Implementation
	protected void layout(@ClassName(WDOC) Object document, boolean relayout, int option) {
		WriteEngine.Doc doc = doc(document);
		tell(document, "onLayoutStarted", i(1));
		doc.layout();
		tell(document, "onLayoutEnded", i(doc.pageCount), i(1));
	}

	@Implementation
	protected void close(int docType, int docId) {
		WriteEngine.close(docId);
	}

	@Implementation
	protected int save(int docType, int docId, String path, int filterType) {
		WriteEngine.Doc doc = doc(docId);
		if (doc.document != null) {
			tell(doc.document, "onFilterStarted", i(1), i(0), i(docId), i(docType));
		}
		int error = 0;
		try {
			doc.write(path, filterType);
		} catch (IOException e) {
			error = 1;
		}
		if (doc.document != null) {
			tell(doc.document, "onFilterEnded", i(1), i(0), i(docId), i(error));
		}
		return error;
	}

	@Implementation
	protected void onSizeChanged(int docType, int docId, int width, int height) {
		WriteEngine.viewWidth = width;
		WriteEngine.viewHeight = height;
		doc(docId).moveTo(doc(docId).x, doc(docId).y);
	}

	@Implementation
	protected boolean drawPage(int docId, Bitmap bitmap, int pageIndex, int width, int height) {
		WriteEngine.Doc doc = doc(docId);
		if (pageIndex < 0 || pageIndex >= doc.pageCount) {
			return false;
		}
		doc.drawPage(bitmap, pageIndex, width, height);
		return true;
	}

	@Implementation
	protected void getPageBounds(int docId, int pageIndex, @ClassName("com.tf.ni.Bounds") Object bounds) {
		WriteEngine.Doc doc = doc(docId);
		ReflectionHelpers.callInstanceMethod(bounds, "set", i(0), i(0), i(doc.pageWidth()), i(doc.pageHeight()));
	}

	// view position

	@Implementation
	protected float getZoom(@ClassName(NDOC) Object document) {
		return doc(document).zoom;
	}

	@Implementation
	protected void changeZoom(@ClassName(NDOC) Object document, float zoom) {
		doc(document).setZoom(zoom);
	}

	@Implementation
	protected int getCurrentPage(int docId) {
		return doc(docId).currentPage();
	}

	@Implementation
	protected int getTotalPageCount(int docId) {
		return doc(docId).pageCount;
	}

	@Implementation
	protected void changePage(int docId, int pageIndex) {
		WriteEngine.Doc doc = doc(docId);
		int page = Math.max(0, Math.min(pageIndex, doc.pageCount - 1));
		doc.moveTo(doc.x, doc.pageTop(page) * doc.zoom);
		if (doc.document != null) {
			tell(doc.document, "onPageChanged", i(page));
		}
	}

	@Implementation
	protected void getScrollInfo(int docType, int docId, @ClassName("com.tf.ni.ScrollInfo") Object info) {
		WriteEngine.Doc doc = doc(docId);
		float height = doc.contentHeight() * doc.zoom;
		float width = doc.contentWidth() * doc.zoom;
		ReflectionHelpers.setField(info, "vSizeRatio", Math.min(1f, WriteEngine.viewHeight / height));
		ReflectionHelpers.setField(info, "vPosRatio", doc.y / height);
		ReflectionHelpers.setField(info, "hSizeRatio", Math.min(1f, WriteEngine.viewWidth / width));
		ReflectionHelpers.setField(info, "hPosRatio", doc.x / width);
	}

	@Implementation
	protected Object getPosition(@ClassName(NDOC) Object document) {
		WriteEngine.Doc doc = doc(document);
		return ReflectionHelpers.callConstructor(Engine.type("com.tf.ni.Position"),
				ClassParameter.from(float.class, doc.x), ClassParameter.from(float.class, doc.y));
	}

	@Implementation
	protected void getPosition(@ClassName(NDOC) Object document, @ClassName("com.tf.ni.Position") Object pos) {
		WriteEngine.Doc doc = doc(document);
		ReflectionHelpers.setField(pos, "x", doc.x);
		ReflectionHelpers.setField(pos, "y", doc.y);
	}

	@Implementation
	protected void moveTo(@ClassName(NDOC) Object document, @ClassName("com.tf.ni.Position") Object pos) {
		doc(document).moveTo((float) ReflectionHelpers.getField(pos, "x"), (float) ReflectionHelpers.getField(pos, "y"));
	}

	// named apart from NativeInterface.moveBy's shadow, which erases to the same parameters
	@Implementation(methodName = "moveBy")
	protected boolean moveDocumentBy(@ClassName(WDOC) Object document, float dx, float dy) {
		WriteEngine.Doc doc = doc(document);
		return doc.moveTo(doc.x + dx, doc.y + dy);
	}

	// text, caret and selection

	@Implementation
	protected int getStoryLength(int docId) {
		return doc(docId).text.length();
	}

	@Implementation
	protected String getText(int docId, int start, int length) {
		StringBuilder text = doc(docId).text;
		int s = Math.max(0, Math.min(start, text.length()));
		return text.substring(s, Math.max(s, Math.min(s + length, text.length())));
	}

	@Implementation
	protected String getSelectedText(int docId) {
		WriteEngine.Doc doc = doc(docId);
		return doc.text.substring(Math.min(doc.selStart, doc.selEnd), Math.max(doc.selStart, doc.selEnd));
	}

	@Implementation
	protected boolean hasCaret(int docId) {
		return WriteEngine.get(docId) != null;
	}

	@Implementation
	protected boolean hasSelection(int docId) {
		WriteEngine.Doc doc = doc(docId);
		return doc.selStart != doc.selEnd;
	}

	@Implementation
	protected boolean isCaretInBody(int docId) {
		return WriteEngine.get(docId) != null;
	}

	@Implementation
	protected void setRange(int docId, int start, int end) {
		doc(docId).select(start, end);
	}

	@Implementation
	protected void getRange(int docId, @ClassName("com.tf.ni.Range") Object range) {
		WriteEngine.Doc doc = doc(docId);
		ReflectionHelpers.setField(range, "mStart", Math.min(doc.selStart, doc.selEnd));
		ReflectionHelpers.setField(range, "mEnd", Math.max(doc.selStart, doc.selEnd));
		ReflectionHelpers.setField(range, "mValid", true);
	}

	@Implementation
	protected void selectAll(int docType, int docId) {
		WriteEngine.Doc doc = doc(docId);
		doc.select(0, doc.text.length() - 1);
	}

	// editing

	@Implementation
	protected void insertText(int docType, int docId, String text) {
		WriteEngine.Doc doc = doc(docId);
		doc.insert(text);
		modified(doc);
	}

	@Implementation
	protected void removeText(int docType, int docId) {
		WriteEngine.Doc doc = doc(docId);
		doc.remove();
		modified(doc);
	}

	/** Lays the edited text out again and tells the document, as the engine does after an edit. */
	private static void modified(WriteEngine.Doc doc) {
		doc.layout();
		if (doc.document != null) {
			tell(doc.document, "onDocumentModified");
		}
	}
}
