/*
 * Keeps each open document as a WriteEngine.Doc looked up by id, falling back to a new Doc for an
 * unknown id, and calls the WriteDocument's callbacks by reflection, skipping them when there is
 * no document. open reads the file, reports the filter's start and end with an error code, and
 * lays out only when the read succeeded. Edits end in modified, which lays out again, reports the
 * page count when it changed, and then reports the modification. Cut, paste and the insertion of
 * pictures, tables and page numbers call remember before changing the text; removeText does so
 * unless it continues deleting from where the last deletion stopped. Character formats go through
 * format and count as a modification only when there is a selection.
 */
package com.tf.write.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the native word-processing engine behind com.tf.thinkdroid.write.ni.WriteInterface
 * (GUIDE "Native methods"): it opens .docx, .doc, .rtf and text files (WriteEngine, RichFormats,
 * WordFormats), reports to the WriteDocument as the engine does (document created, filter started
 * and ended, layout started and ended, document modified, search and replace), lays the text out on
 * pages, draws and scrolls them, keeps the caret and selection and their places on the screen,
 * inserts and removes text, sets character formats (bold, italic, underline, strike, size, colour,
 * paragraph styles), inserts pictures, tables of empty cells and a page number, finds and replaces
 * text, undoes and redoes, copies and pastes text, and saves (.docx, .rtf for the .doc filter,
 * text), exports pages as PDF and pictures. Shapes, comments, notes, hyperlinks, editing inside
 * tables and paragraph layout (alignment, spacing, columns, lists) are not modelled; those natives
 * give their defaults.
 */
@Implements(className = "com.tf.thinkdroid.write.ni.WriteInterface")
public class ShadowWriteInterface extends ShadowAndroidInterface {
	private static final String NDOC = "com.tf.ni.NativeDocument";
	private static final String WDOC = "com.tf.thinkdroid.write.ni.WriteDocument";
	private static final String BOUNDS = "com.tf.ni.Bounds";
	/** The paragraph styles the engine offers: name, size in points, bold. */
	private static final Object[][] STYLES = { { "Normal", 12f, false }, { "Title", 26f, true },
			{ "Heading 1", 16f, true }, { "Heading 2", 13f, true }, { "Quote", 12f, false } };

	private static WriteEngine.Doc doc(int docId) {
		WriteEngine.Doc doc = WriteEngine.get(docId);
		return doc != null ? doc : new WriteEngine.Doc(docId, null);
	}

	private static WriteEngine.Doc doc(Object document) {
		return doc((int) ReflectionHelpers.callInstanceMethod(document, "getDocId"));
	}

	private static void tell(Object document, String callback, ClassParameter<?>... args) {
		if (document != null) {
			ReflectionHelpers.callInstanceMethod(document, callback, args);
		}
	}

	private static ClassParameter<Integer> i(int value) {
		return ClassParameter.from(int.class, value);
	}

	private static void setBounds(Object bounds, float left, float top, float right, float bottom) {
		ReflectionHelpers.callInstanceMethod(bounds, "set", i(Math.round(left)), i(Math.round(top)), i(Math.round(right)),
				i(Math.round(bottom)));
	}

	/** Sets the bounds to the caret rectangle of the offset, in view pixels. */
	private static void caretBounds(WriteEngine.Doc doc, int offset, Object bounds) {
		float[] r = doc.caretRect(offset);
		setBounds(bounds, r[0] * doc.zoom - doc.x, r[1] * doc.zoom - doc.y, r[2] * doc.zoom - doc.x, r[3] * doc.zoom - doc.y);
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
		tell(document, "setLayouting", ClassParameter.from(boolean.class, false));
		tell(document, "onLayoutEnded", i(doc.pageCount), i(1));
	}

	@Implementation
	protected void close(int docType, int docId) {
		WriteEngine.close(docId);
	}

	/** The stand-in reads a whole file into memory: a file over a quarter of the heap is too large to open. */
	@Implementation
	protected boolean isLargeFile(int docType, String path, int fileType, int option) {
		return new java.io.File(path).length() > Runtime.getRuntime().maxMemory() / 4;
	}

	/** Hyperlinks are not modelled (see above): a page holds none. */
	@Implementation
	protected java.util.ArrayList<Object> makePageHyperlinkInfo(int docId, int pageIndex, String outerData) {
		doc(docId);
		return new java.util.ArrayList<>();
	}

	@Implementation
	protected int save(int docType, int docId, String path, int filterType) {
		WriteEngine.Doc doc = doc(docId);
		tell(doc.document, "onFilterStarted", i(1), i(0), i(docId), i(docType));
		int error = 0;
		try {
			doc.write(path, filterType);
		} catch (IOException e) {
			error = 1;
		}
		tell(doc.document, "onFilterEnded", i(1), i(0), i(docId), i(error));
		return error;
	}

	/**
	 * Writes the pages from startPage up to endPage (excluded; -1 for all) as a PDF, told to the
	 * document as a save of a copy: 10 when written, 11 when not.
	 */
	@Implementation
	protected int saveAsPDF(int docType, int docId, String path, int startPage, int endPage, boolean option) {
		WriteEngine.Doc doc = doc(docId);
		tell(doc.document, "onFilterStarted", i(1), i(0), i(docId), i(docType));
		int end = endPage < 0 || endPage > doc.pageCount ? doc.pageCount : endPage;
		int first = Math.max(0, startPage);
		// a PDF page is 72 points per inch
		int width = (int) (8.5f * 72);
		int height = 11 * 72;
		int result = 10;
		PdfDocument pdf = new PdfDocument();
		try (OutputStream out = new FileOutputStream(path)) {
			for (int p = first; p < end; p++) {
				PdfDocument.Page page = pdf.startPage(new PdfDocument.PageInfo.Builder(width, height, p - first + 1).create());
				Canvas canvas = page.getCanvas();
				doc.drawPage(canvas, p, width, height);
				pdf.finishPage(page);
			}
			pdf.writeTo(out);
		} catch (IOException | RuntimeException e) {
			result = 11;
		} finally {
			pdf.close();
		}
		tell(doc.document, "onFilterEnded", i(1), i(0), i(docId), i(result));
		return result;
	}

	@Implementation
	protected boolean savePicturePage(int docId, String path, int pageIndex, int width, int height) {
		WriteEngine.Doc doc = doc(docId);
		if (pageIndex < 0 || pageIndex >= doc.pageCount || width <= 0 || height <= 0) {
			return false;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		doc.drawPage(bitmap, pageIndex, width, height);
		try (OutputStream out = new FileOutputStream(path)) {
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			return false;
		}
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
	protected void getPageBounds(int docId, int pageIndex, @ClassName(BOUNDS) Object bounds) {
		WriteEngine.Doc doc = doc(docId);
		ReflectionHelpers.callInstanceMethod(bounds, "set", i(0), i(0), i(doc.pageWidth()), i(doc.pageHeight()));
	}

	/** The page setup in twips: letter size, one-inch margins, half-inch header and footer. */
	@Implementation
	protected void getPageInfo(int docId, @ClassName("com.tf.thinkdroid.write.ni.ui.PageInfo") Object info) {
		ReflectionHelpers.setField(info, "width", 8.5f * 1440);
		ReflectionHelpers.setField(info, "height", 11f * 1440);
		ReflectionHelpers.setField(info, "portrait", true);
		for (String margin : new String[] { "marginTop", "marginBottom", "marginLeft", "marginRight" }) {
			ReflectionHelpers.setField(info, margin, 1440f);
		}
		ReflectionHelpers.setField(info, "marginHeader", 720f);
		ReflectionHelpers.setField(info, "marginFooter", 720f);
		ReflectionHelpers.setField(info, "marginGutter", 0f);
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
		tell(doc.document, "onPageChanged", i(page));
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

	/** Scrolls so that the caret (dot) or the selection's other end (mark) is in the view. */
	@Implementation
	protected void moveToDotOrMark(int docId, boolean dot) {
		WriteEngine.Doc doc = doc(docId);
		float[] r = doc.caretRect(dot ? doc.selEnd : doc.selStart);
		float top = r[1] * doc.zoom;
		float bottom = r[3] * doc.zoom;
		float ny = doc.y;
		if (top < doc.y) {
			ny = top - WriteEngine.GAP;
		} else if (bottom > doc.y + WriteEngine.viewHeight) {
			ny = bottom - WriteEngine.viewHeight + WriteEngine.GAP;
		}
		doc.moveTo(doc.x, ny);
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
		return doc.plainText(Math.min(doc.selStart, doc.selEnd), Math.max(doc.selStart, doc.selEnd));
	}

	/** A caret is shown where the selection is empty. */
	@Implementation
	protected boolean hasCaret(int docId) {
		WriteEngine.Doc doc = WriteEngine.get(docId);
		return doc != null && doc.selStart == doc.selEnd;
	}

	@Implementation
	protected boolean isCaretVisible(int docType, int docId) {
		return hasCaret(docId);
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

	/** Text (6): the caret or the selection is in the body text. */
	@Implementation
	protected int getSelectionType(int docId) {
		return WriteEngine.get(docId) != null ? 6 : 0;
	}

	@Implementation
	protected boolean canInsertTable(int docId) {
		return WriteEngine.get(docId) != null;
	}

	@Implementation
	protected boolean canInsertTextbox(int docId) {
		return false;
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

	@Implementation
	protected void selectWord(int docType, int docId) {
		doc(docId).selectWord();
	}

	@Implementation
	protected void getCaretBounds(int docType, int docId, @ClassName(BOUNDS) Object bounds) {
		WriteEngine.Doc doc = doc(docId);
		caretBounds(doc, doc.selEnd, bounds);
	}

	@Implementation
	protected boolean modelToScreen(int docId, boolean start, @ClassName(BOUNDS) Object bounds) {
		WriteEngine.Doc doc = doc(docId);
		caretBounds(doc, start ? Math.min(doc.selStart, doc.selEnd) : Math.max(doc.selStart, doc.selEnd), bounds);
		return true;
	}

	@Implementation
	protected boolean screenToModel(int docId, float x, float y, @ClassName("com.tf.ni.Range") Object range) {
		int offset = doc(docId).offsetAt(x, y);
		ReflectionHelpers.setField(range, "mStart", offset);
		ReflectionHelpers.setField(range, "mEnd", offset);
		ReflectionHelpers.setField(range, "mValid", true);
		return true;
	}

	@Implementation
	protected void informPosition(int docType, int docId, float x, float y, boolean a, boolean b, boolean c) {
		WriteEngine.Doc doc = doc(docId);
		doc.pendingX = x;
		doc.pendingY = y;
		doc.pendingWord = a && b;
	}

	@Implementation
	protected void selectPosition(int docType, int docId) {
		WriteEngine.Doc doc = doc(docId);
		int offset = doc.offsetAt(doc.pendingX, doc.pendingY);
		doc.select(offset, offset);
		if (doc.pendingWord) {
			doc.selectWord();
		}
		tell(doc.document, "onPositionSelected");
	}

	/** Drags the selection's free end to the point; 2 when it ends after the anchor, 1 before. */
	@Implementation
	protected int moveSelection(int docId, float x, float y, int event) {
		WriteEngine.Doc doc = doc(docId);
		int offset = doc.offsetAt(x, y);
		int anchor = doc.anchor;
		doc.selStart = anchor;
		doc.selEnd = offset;
		doc.anchor = anchor;
		return offset >= anchor ? 2 : 1;
	}

	@Implementation
	protected boolean moveSelectionHandler(int docId, float x, float y, int event, boolean left) {
		WriteEngine.Doc doc = doc(docId);
		int offset = doc.offsetAt(x, y);
		int s = Math.min(doc.selStart, doc.selEnd);
		int e = Math.max(doc.selStart, doc.selEnd);
		if (left) {
			doc.selStart = Math.min(offset, e);
			doc.selEnd = e;
		} else {
			doc.selStart = s;
			doc.selEnd = Math.max(offset, s);
		}
		doc.anchor = doc.selStart;
		return true;
	}

	@Implementation
	protected ArrayList getVisibleTextSelectionAreas(int docId) {
		ArrayList<Object> areas = new ArrayList<>();
		for (float[] r : doc(docId).selectionRects()) {
			Object bounds = ReflectionHelpers.callConstructor(Engine.type(BOUNDS));
			setBounds(bounds, r[0], r[1], r[2], r[3]);
			areas.add(bounds);
		}
		return areas;
	}

	// editing

	@Implementation
	protected void insertText(int docType, int docId, String text) {
		WriteEngine.Doc doc = doc(docId);
		doc.beforeTyping(text);
		doc.insert(text);
		modified(doc);
	}

	@Implementation
	protected void removeText(int docType, int docId) {
		WriteEngine.Doc doc = doc(docId);
		if (doc.selStart == doc.selEnd && doc.selStart == 0) {
			return;
		}
		// deleting on from where the last deletion left the caret is one step for undo
		if (doc.selStart != doc.selEnd || doc.selStart != doc.removedTo) {
			doc.remember();
		}
		doc.remove();
		modified(doc);
	}

	@Implementation
	protected boolean canUndo(int docId) {
		return !doc(docId).undo.isEmpty();
	}

	@Implementation
	protected boolean canRedo(int docId) {
		return !doc(docId).redo.isEmpty();
	}

	@Implementation
	protected void undo(int docType, int docId, int count, boolean significant) {
		WriteEngine.Doc doc = doc(docId);
		boolean done = false;
		for (int n = Math.max(1, count); n > 0 && doc.undo(); n--) {
			done = true;
		}
		if (done) {
			modified(doc);
			tell(doc.document, "onUndoRedo", ClassParameter.from(boolean.class, true), i(0));
		}
	}

	@Implementation
	protected void redo(int docType, int docId, int count, boolean significant) {
		WriteEngine.Doc doc = doc(docId);
		boolean done = false;
		for (int n = Math.max(1, count); n > 0 && doc.redo(); n--) {
			done = true;
		}
		if (done) {
			modified(doc);
			tell(doc.document, "onUndoRedo", ClassParameter.from(boolean.class, false), i(0));
		}
	}

	@Implementation
	protected void copyContents(int docType, int docId) {
		WriteEngine.Doc doc = doc(docId);
		int s = Math.min(doc.selStart, doc.selEnd);
		int e = Math.max(doc.selStart, doc.selEnd);
		if (s < e) {
			doc.clip = doc.text.substring(s, e);
			doc.clipAttrs = new ArrayList<>(doc.attrs.subList(s, e));
		}
	}

	@Implementation
	protected void cutContents(int docType, int docId) {
		WriteEngine.Doc doc = doc(docId);
		if (doc.selStart == doc.selEnd) {
			return;
		}
		copyContents(docType, docId);
		doc.remember();
		doc.remove();
		modified(doc);
	}

	/** Pastes the text given, or the engine's own copy when there is none. */
	@Implementation
	protected void pasteContents(int docType, int docId, int format, String text) {
		WriteEngine.Doc doc = doc(docId);
		doc.remember();
		if (text != null) {
			doc.insert(text);
		} else if (doc.clip != null) {
			doc.replaceRange(doc.clip, doc.fmt(doc.selStart), doc.clipAttrs);
		} else {
			return;
		}
		modified(doc);
		tell(doc.document, "onPasted");
	}

	@Implementation
	protected boolean hasClipContents(int docId) {
		return doc(docId).clip != null;
	}

	@Implementation
	protected String getClipContents(int docId, int format) {
		return doc(docId).clip;
	}

	// character format

	private static void formatted(WriteEngine.Doc doc, java.util.function.Consumer<WriteEngine.Fmt> change) {
		boolean selection = doc.selStart != doc.selEnd;
		doc.format(change);
		if (selection) {
			modified(doc);
		}
	}

	@Implementation
	protected void changeBold(int docType, int docId, boolean on) {
		formatted(doc(docId), f -> f.bold = on);
	}

	@Implementation
	protected void changeItalic(int docType, int docId, boolean on) {
		formatted(doc(docId), f -> f.italic = on);
	}

	@Implementation
	protected void changeUnderline(int docType, int docId, int type, boolean auto, int color) {
		formatted(doc(docId), f -> f.underline = type != 0);
	}

	@Implementation
	protected void changeStrike(int docType, int docId, boolean on) {
		formatted(doc(docId), f -> f.strike = on);
	}

	@Implementation
	protected void changeFontColor(int docType, int docId, boolean auto, Integer color) {
		int value = auto || color == null ? 0xFF000000 : 0xFF000000 | color;
		formatted(doc(docId), f -> f.color = value);
	}

	@Implementation
	protected void changeFontSize(int docType, int docId, float size) {
		if (size > 0) {
			formatted(doc(docId), f -> f.size = size);
		}
	}

	/** One point larger, up to the limit. */
	@Implementation
	protected void increaseFontSize(int docType, int docId, int limit) {
		formatted(doc(docId), f -> f.size = Math.min(limit, f.size + 1));
	}

	/** One point smaller, down to the limit. */
	@Implementation
	protected void decreaseFontSize(int docType, int docId, int limit) {
		formatted(doc(docId), f -> f.size = Math.max(limit, f.size - 1));
	}

	/**
	 * The fonts for editing (script 0): those the font manager has; otherwise the document's fonts:
	 * the stand-in writes every character in one font.
	 */
	@Implementation
	protected String[] getFontNames(int docType, int docId, int script) {
		if (script == 0) {
			String[] names = ReflectionHelpers.callStaticMethod(Engine.type("com.tf.common.font.FontManager"),
					"getAvailableFontFamilyNames");
			return names != null ? names : new String[0];
		}
		return new String[] { "Times New Roman" };
	}

	@Implementation
	protected ArrayList getStyleList(int docId) {
		ArrayList<Object> styles = new ArrayList<>();
		for (Object[] style : STYLES) {
			Object info = ReflectionHelpers.callConstructor(Engine.type("com.tf.ni.StyleInfo"));
			ReflectionHelpers.setField(info, "name", style[0]);
			ReflectionHelpers.setField(info, "size", (int) (float) (Float) style[1]);
			styles.add(info);
		}
		return styles;
	}

	/** Gives the paragraphs of the selection the style's size and weight. */
	@Implementation
	protected void changeParagraphStyle(int docId, String name) {
		WriteEngine.Doc doc = doc(docId);
		for (Object[] style : STYLES) {
			if (style[0].equals(name)) {
				int s = Math.min(doc.selStart, doc.selEnd);
				int e = Math.max(doc.selStart, doc.selEnd);
				while (s > 0 && doc.text.charAt(s - 1) != '\n') {
					s--;
				}
				while (e < doc.text.length() - 1 && doc.text.charAt(e) != '\n') {
					e++;
				}
				int selStart = doc.selStart;
				int selEnd = doc.selEnd;
				doc.selStart = s;
				doc.selEnd = e;
				formatted(doc, f -> {
					f.size = (Float) style[1];
					f.bold = (Boolean) style[2];
				});
				doc.selStart = selStart;
				doc.selEnd = selEnd;
				modified(doc);
			}
		}
	}

	/** The format of the selection's first character (1 on, 0 off) and its paragraph. */
	@Implementation
	protected void updateFormatStatus(int docId, @ClassName("com.tf.thinkdroid.write.ni.ui.FormatStatus") Object status) {
		WriteEngine.Fmt f = doc(docId).currentFormat();
		ReflectionHelpers.setField(status, "fontName", "Times New Roman");
		ReflectionHelpers.setField(status, "fontSize", f.size);
		ReflectionHelpers.setField(status, "fontSizeDecidable", 1);
		ReflectionHelpers.setField(status, "colorValue", f.color & 0xFFFFFF);
		ReflectionHelpers.setField(status, "bold", f.bold ? 1 : 0);
		ReflectionHelpers.setField(status, "italic", f.italic ? 1 : 0);
		ReflectionHelpers.setField(status, "underline", f.underline ? 1 : 0);
		ReflectionHelpers.setField(status, "underlineType", f.underline ? 1 : 0);
		ReflectionHelpers.setField(status, "strike", f.strike ? 1 : 0);
		ReflectionHelpers.setField(status, "cols", 1);
		ReflectionHelpers.setField(status, "left", 0);
	}

	// objects and pages

	/** Inserts the picture of the file at the caret, width x height twips. */
	@Implementation
	protected void insertPicture(int docType, int docId, String path, int width, int height) {
		WriteEngine.Doc doc = doc(docId);
		byte[] data;
		try {
			data = Files.readAllBytes(new File(path).toPath());
		} catch (IOException e) {
			return;
		}
		boolean png = data.length > 4 && (data[0] & 0xFF) == 0x89 && data[1] == 'P';
		doc.remember();
		doc.insertObject(new WriteEngine.Picture(data, width / 20f, height / 20f, png ? "png" : "jpeg"));
		modified(doc);
	}

	@Implementation
	protected void insertTable(int docId, int rows, int columns) {
		WriteEngine.Doc doc = doc(docId);
		doc.remember();
		doc.insertObject(new WriteEngine.Table(rows, columns));
		modified(doc);
	}

	@Implementation
	protected void applyPageNumber(int docId, boolean header, int numberFormat, boolean show, int align) {
		WriteEngine.Doc doc = doc(docId);
		doc.remember();
		doc.pageNumber.show = show;
		if (show) {
			doc.pageNumber.position = (header ? 0 : 3) + Math.max(0, Math.min(2, align - 1));
			doc.pageNumber.format = numberFormat;
		}
		modified(doc);
	}

	// find and replace

	@Implementation
	protected void find(int docId, String what, boolean matchCase, boolean wholeWord, int mode) {
		WriteEngine.Doc doc = doc(docId);
		tell(doc.document, "onFindStarted", i(docId));
		doc.find(what, matchCase, wholeWord, mode);
		if (!doc.matches.isEmpty()) {
			moveToDotOrMark(docId, true);
		}
		// the current match and the number of matches
		tell(doc.document, "onFindFinished", i(Math.max(0, doc.currentMatch)), i(doc.matches.size()));
	}

	@Implementation
	protected void replace(int docId, String with, int mode) {
		WriteEngine.Doc doc = doc(docId);
		tell(doc.document, "onReplaceStarted");
		int total = doc.matches.size();
		if (doc.replaceCurrent(with)) {
			modified(doc);
			total--;
		}
		tell(doc.document, "onReplaceFinished", i(0), i(total));
	}

	@Implementation
	protected void resetFindContext(int docId) {
		WriteEngine.Doc doc = doc(docId);
		doc.matches.clear();
		doc.currentMatch = -1;
	}

	/** Lays the edited text out again and tells the document, as the engine does after an edit. */
	private static void modified(WriteEngine.Doc doc) {
		int pages = doc.pageCount;
		doc.layout();
		if (doc.pageCount != pages) {
			tell(doc.document, "onLayoutEnded", i(doc.pageCount), i(1));
		}
		tell(doc.document, "onDocumentModified");
	}
}
