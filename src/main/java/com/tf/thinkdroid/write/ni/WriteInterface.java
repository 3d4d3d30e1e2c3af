package com.tf.thinkdroid.write.ni;

import java.util.ArrayList;

import android.graphics.Bitmap;

import com.tf.ni.Bounds;
import com.tf.ni.HyperlinkInfo;
import com.tf.ni.NativeDocument;
import com.tf.ni.Position;
import com.tf.ni.Range;
import com.tf.ni.ScrollInfo;
import com.tf.ni.StyleInfo;
import com.tf.thinkdroid.ni.AndroidInterface;
import com.tf.thinkdroid.write.ni.preferences.WriteNativePreferences;
import com.tf.thinkdroid.write.ni.ui.CommentInfo;
import com.tf.thinkdroid.write.ni.ui.FormatStatus;
import com.tf.thinkdroid.write.ni.ui.PageInfo;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.ui.TableFormatStatus;
import com.tf.thinkdroid.write.ni.ui.TableTrackerInfo;

/**
 * Java face of the native word-processing engine, which NativeInterface.getInstance gives in the
 * word processor's and the text viewer's processes. A document is known to it by its type and
 * id; edits apply at the caret or to the selection of that document, and the engine reports back
 * through the WriteDocument callbacks.
 */
public class WriteInterface extends AndroidInterface {

	/** Search flags of find: direction, then case and regular-expression matching. */
	public static final int FORWARD = 1;
	public static final int BACKWARD = 2;
	public static final int MATCH_CASE = 0x10;
	public static final int SRCH_REGEXP = 0x20;

	public WriteInterface() {
	}

	// documents, layout and drawing
	public native int getDocumentOpenCount();
	public native void layout(WriteDocument doc, boolean relayout, int option);
	public native void requestStopFiltering(int docType, int docId);
	public native void stopBackgroundJob(WriteDocument doc);
	public native void setFileStoragePath(String path);
	public native void setConstantFileStoragePath(String path);
	public native boolean isLargeFile(int docType, String path, int fileType, int option);
	/** The links on a page, as PageHyperlinkInfo. */
	public native ArrayList makePageHyperlinkInfo(int docId, int pageIndex, String outerData);
	public native void setClipboardPath(String path);
	public native void setLocale(String language, String country, String variant);
	public native void setAuthor(int docId, String author);
	/** Document property at index (0 the author, 6 the title). */
	public native String getDocInfo(int docId, int index);
	public native void setDocInfo(int docId, int index, String value);
	public native int save(int docType, int docId, String path, int filterType);
	public native int saveAsPDF(int docType, int docId, String path, int startPage, int endPage, boolean option);
	public native boolean drawPage(int docId, Bitmap bitmap, int pageIndex, int width, int height);
	public native boolean drawShape(int docId, Bitmap bitmap, int shapeId, float width, float height);
	public native void setDisplayFormattingMarks(int docId, int marks);
	public native void setDisplayComment(int docType, int docId, boolean display);
	public native void setDisplayCaret(int docType, int docId, boolean display);
	public native void setMode(int docType, int docId, int mode);
	public native void setWritePreference(int docId, WriteNativePreferences preferences, boolean relayout);

	// view position
	public native float getZoom(NativeDocument doc);
	public native void changeZoom(NativeDocument doc, float zoom);
	public native int getCurrentPage(int docId);
	public native int getTotalPageCount(int docId);
	public native void changePage(int docId, int pageIndex);
	public native void getScrollInfo(int docType, int docId, ScrollInfo info);
	public native float getContainerLayoutHeight(int docId);
	public native void goToWhatNumber(int docType, int docId, int what, int which, int number);
	public native void goToBookmark(int docId, String name);
	public native void moveToDotOrMark(int docId, boolean dot);

	// caret and selection
	public native boolean hasCaret(int docId);
	public native boolean hasSelection(int docId);
	public native boolean isCaretVisible(int docType, int docId);
	public native void setCaretBlink(int docType, int docId, boolean on);
	public native void getCaretBounds(int docType, int docId, Bounds bounds);
	public native int getSelectionType(int docId);
	public native int checkSelectionType(int docId, float x, float y);
	public native int moveSelection(int docId, float x, float y, int event);
	/** Drags the selection's start (left) or end handle to the view point x, y. */
	public native boolean moveSelectionHandler(int docId, float x, float y, int event, boolean left);
	/** Scrolls the document by dx, dy pixels; false when it is already at that edge. */
	public native boolean moveBy(WriteDocument doc, float dx, float dy);
	public native void setRange(int docId, int start, int end);
	public native void selectAll(int docType, int docId);
	public native void selectWord(int docType, int docId);
	public native void selectPosition(int docType, int docId);
	public native void informPosition(int docType, int docId, float x, float y, boolean a, boolean b, boolean c);
	public native String getSelectedText(int docId);
	public native String getText(int docId, int start, int length);
	public native int getStoryLength(int docId);
	public native int getStoryType(int docId);
	public native boolean isCaretInBody(int docId);
	public native boolean isCaretInNote(int docId);
	public native boolean isCaretInTable(int docId);
	@SuppressWarnings("rawtypes")
	public native ArrayList getVisibleTextComposingLine(int docId);

	// editing
	/** Types the text at the caret, in place of the selection. */
	public native void insertText(int docType, int docId, String text);
	/** Removes the selection, or the character before the caret. */
	public native void removeText(int docType, int docId);
	public native boolean canUndo(int docId);
	public native boolean canRedo(int docId);
	public native void undo(int docType, int docId, int count, boolean significant);
	public native void redo(int docType, int docId, int count, boolean significant);
	public native void copyContents(int docType, int docId);
	public native void cutContents(int docType, int docId);
	public native void pasteContents(int docType, int docId, int format, String text);
	public native boolean hasClipContents(int docId);
	public native boolean hasClipFormat(int docId);
	public native String getClipContents(int docId, int format);
	public native void copyFormat(int docType, int docId);
	public native void pasteFormat(int docType, int docId);
	public native void find(int docId, String what, boolean matchCase, boolean wholeWord, int mode);
	public native void replace(int docId, String with, int mode);
	public native void resetFindContext(int docId);

	// character and paragraph format
	public native void changeFontName(int docType, int docId, String name);
	public native void changeFontSize(int docType, int docId, float size);
	public native void increaseFontSize(int docType, int docId, int step);
	public native void decreaseFontSize(int docType, int docId, int step);
	public native void changeFontColor(int docType, int docId, boolean auto, Integer color);
	public native void changeBold(int docType, int docId, boolean on);
	public native void changeItalic(int docType, int docId, boolean on);
	public native void changeUnderline(int docType, int docId, int type, boolean auto, int color);
	public native void changeStrike(int docType, int docId, boolean on);
	public native void changeAllCaps(int docType, int docId, boolean on);
	public native void changeSmallCaps(int docType, int docId, boolean on);
	public native void changeEmboss(int docType, int docId, boolean on);
	public native void changeImprint(int docType, int docId, boolean on);
	public native void changeOutline(int docType, int docId, boolean on);
	public native void changeShadow(int docType, int docId, boolean on);
	public native void changeVertAlign(int docType, int docId, int align);
	public native void changeParagraphAlign(int docType, int docId, int align);
	public native void changeParagraphDirection(int docType, int docId, boolean rtl);
	public native void changeParagraphSpacingLine(int docType, int docId, int rule, int value);
	public native void changeParagraphStyle(int docId, String style);
	public native ArrayList<StyleInfo> getStyleList(int docId);
	public native String[] getFontNames(int docType, int docId, int script);
	public native void indent(int docType, int docId);
	public native void outdent(int docType, int docId);
	public native void applyList(int docId, int type, String format, String font);
	public native void changeColumnProperties(int docId, int count, boolean equal, int space, boolean line);

	// page
	public native void changePageMargin(int docId, float top, float right, float left, float bottom,
			float header, float footer, float gutter);
	public native void changePageOrientation(int docId, boolean portrait);
	public native void changePageSize(int docId, float width, float height);
	/** Shows (or with show false removes) the page number in the header or footer, aligned 1 left, 2 centre, 3 right. */
	public native void applyPageNumber(int docId, boolean header, int numberFormat, boolean show, int align);

	// tables
	public native boolean canEditTable(int docId);
	public native boolean canInsertTable(int docId);
	public native boolean canInsertRows(int docId, int count);
	public native boolean canInsertCols(int docId, int count);
	public native boolean canCellsBeMerged(int docId);
	public native boolean canCellsBeSplitted(int docId);
	public native void insertTable(int docId, int rows, int columns);
	public native void insertRowAbove(int docId);
	public native void insertRowBelow(int docId);
	public native void insertColumnLeft(int docId);
	public native void insertColumnRight(int docId);
	public native void deleteRow(int docId);
	public native void deleteColumn(int docId);
	public native void deleteTable(int docId);
	public native void mergeCells(int docId);
	public native void selectCell(int docId, int row, int column, boolean select);
	public native void selectTable(int docId, int row, int column, boolean select);
	public native void changeTableDirection(int docId, boolean rtl);
	public native void changeTableStyleOption(int docId, int flags);
	public native void changeCellShadeColor(int docId, Integer color);
	/** Draws the border lines (which) of the selected cells in the style, width and colour. */
	public native void changeCellBorder(int docId, int style, int width, Integer color, int which);
	public native void splitCells(int docId, int columns, int rows);
	/** Applies the table style (its index in the table style chooser) to the table at the caret. */
	public native void changeTableStyle(int docId, int styleIndex);

	// shapes and pictures
	public native boolean canInsertTextbox(int docId);
	public native void insertTextbox(int docType, int docId, int type);
	public native void insertAutoShape(int docType, int docId, int shapeType);
	public native void resizeAutoshape(int docType, int docId, int shapeId, int width, int height);
	public native void insertPicture(int docType, int docId, String path, int width, int height);
	/** Inserts the strokes of the free-drawing pad, as the scribble pad writes them, as shapes. */
	public native void insertFreeDrawing(int docType, int docId, String shapes);
	public native void addTextInShape(int docType, int docId);
	public native void editTextInShape(int docType, int docId);
	/** The kind of the group shape: {@link WriteConstants.KindOfGroupShape} bits. */
	public native int getKindOfGroupShape(int docId, int shapeId);
	public native ShapeInfo getActiveShapeInfo(int docId);
	public native void getSelectedShapeInfo(int docId, ShapeInfo info);
	public native void updateSelectedShapeInfo(int docId, ShapeInfo info);
	public native boolean isShapeSelected(int docId, int shapeId, int parentId);
	/** Selects the shapes that the rectangle of the view touches. */
	public native void selectIntersectedShapes(int docId, float x, float y, float width, float height);
	public native boolean checkShape(int docId, float x, float y, ShapeInfo info);
	public native boolean changeShapeBounds(int docId, int event, ShapeInfo from, ShapeInfo to,
			boolean undoExcepted, boolean updateCache, boolean undoSignificant);
	public native boolean changeShapeRotation(int docId, int event, ShapeInfo from, ShapeInfo to,
			boolean undoExcepted, boolean updateCache, boolean undoSignificant);
	/** Draws the shape alone into the bitmap at the given size (the crop overlay). */
	public native boolean drawOverlayShape(int docId, Bitmap bitmap, int shapeId, float width, float height);
	/** Crops the selected picture: the fractions cut from each edge of its source image. */
	public native boolean changeImageSourceRectangle(int docType, int docId, float top, float left, float bottom,
			float right, boolean undoExcepted);
	public native void changeShapeInlinePosition(int docId, int event, ShapeInfo from, ShapeInfo to);
	public native void changeShapeFillColor(int docType, int docId, int color);
	public native void changeShapeLineColor(int docType, int docId, int color);
	public native void changeShapeLineWidth(int docType, int docId, float width);
	public native void changeShapeLineStyle(int docType, int docId, int style, int dash, int compound);
	public native void changeShapeLineEnd(int docType, int docId, int head, int tail);
	public native void changeShapeStyle(int docType, int docId, int styleId);
	public native void changeImageStyle(int docType, int docId, int styleId);

	// hyperlinks, comments, notes
	public native boolean isHyperlink(int docType, int docId);
	public native HyperlinkInfo getHyperlinkInfo(int docType, int docId, boolean field);
	public native void insertHyperlink(int docType, int docId, boolean applyText, String address,
			String subAddress, String text);
	public native void updateHyperlink(int docType, int docId, boolean applyText, String address,
			String subAddress, String text);
	public native void deleteHyperlink(int docType, int docId);
	public native void visitHyperlink(int docType, int docId);
	public native boolean isComment(int docId);
	public native int getCommentIndex(int docId);
	public native void insertComment(int docId, String author, String initial, String text, boolean reply);
	public native void modifyComment(int docId, int index, String text);
	public native void deleteComment(int docId, int index);
	public native void insertFootnote(int docId);
	public native void insertEndnote(int docId);

	// opening and closing
	/** Starts the engine for the screen's density and size and the program's locales. */
	public native void load(int dpi, int width, int height, String locale, String defaultLocale,
			String systemLocale, boolean editable);
	/**
	 * Opens the file into the document on the engine's thread; encoding is for plain text and
	 * tempDir holds the engine's work files. The document is told through its filter callbacks.
	 */
	public native void open(WriteDocument doc, String path, String password, int fileType, String encoding,
			String tempDir, boolean async);
	public native void close(int docType, int docId);
	public native void onSizeChanged(int docType, int docId, int width, int height);
	public native void pauseBackgroundJob(WriteDocument doc);
	public native void resumeBackgroundJob(WriteDocument doc);
	public native void getModifiedBounds(int docType, int docId, Bounds bounds);
	public native void getPageBounds(int docId, int pageIndex, Bounds bounds);
	public native Position getPosition(NativeDocument doc);
	public native void getPosition(NativeDocument doc, Position pos);
	public native void moveTo(NativeDocument doc, Position pos);
	public native boolean savePicturePage(int docId, String path, int pageIndex, int width, int height);
	public native void setDisplaySelection(int docType, int docId, boolean display);

	// positions of the model on the screen
	/** The screen bounds of the selection's start (start true) or end. */
	public native boolean modelToScreen(int docId, boolean start, Bounds bounds);
	/** The caret offset under the view point x, y, given as an empty range. */
	public native boolean screenToModel(int docId, float x, float y, Range range);
	public native void getRange(int docId, Range range);
	public native int getLineContentWidth(int docId, int offset);
	public native boolean getAdjustedCaretLoaction(int docId, float x, float y, boolean inTextbox, Bounds bounds);
	public native boolean isComposingText(int docType, int docId);
	public native boolean isInMathContainer(int docId);
	public native boolean getMathBounds(int docId, Bounds bounds);
	@SuppressWarnings("rawtypes")
	public native ArrayList getVisibleTextSelectionAreas(int docId);
	@SuppressWarnings("rawtypes")
	public native ArrayList getVisibleTableSelectionAreas(int docId);
	@SuppressWarnings("rawtypes")
	public native ArrayList getVisibleShapeSelectionAreas(int docId);
	public native void getTableHandlerBoundsList(int docId, int kind, ArrayList<Bounds> list);
	public native TableTrackerInfo getTableTrackerInfos(int docId);

	// status of the caret's format, page and comments
	public native void updateFormatStatus(int docId, FormatStatus status);
	public native void getTableFormatStatus(int docId, TableFormatStatus status);
	public native void getPageInfo(int docId, PageInfo info);
	public native boolean getCommentInfo(int docId, int index, CommentInfo info);
}
