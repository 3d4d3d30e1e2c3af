package com.tf.ni;

import android.graphics.Canvas;

import com.tf.thinkdroid.textview.TextSearchInfo;

/**
 * Java face of the native document engine of this process. It opens documents, lays them out and
 * draws them, and reports back through the com.tf.thinkdroid.ni.Document callbacks of the document.
 */
public class NativeInterface {

	protected NativeInterface() {
	}

	/**
	 * The engine of this process; callers use it as the subclass that their process loaded.
	 */
	public static native <T extends NativeInterface> T getInstance();

	/** Makes the given engine face the one getInstance gives. */
	public static native void setInstance(NativeInterface instance);

	/** The colour the engine paints around the pages of the document's view. */
	public native void setDocumentViewBackgroundColor(int docType, int docId, int color);

	/** Makes the document the one the engine's callbacks and background jobs go to. */
	public native void setActiveDocument(NativeDocument doc);

	/**
	 * Starts the engine for a screen of the given density in dots per inch.
	 */
	public native void load(int dpi);

	public native void onSizeChanged();

	/**
	 * The engine's type of the file: 0 for plain text, which needs a text encoding to open.
	 */
	public native int getFileType(NativeDocument doc, String path);

	/**
	 * Opens the file into the document; joinParagraph joins lines into paragraphs and
	 * combineEmptyParagraph drops repeated empty lines. The document is told as filtering starts
	 * and ends.
	 */
	public native void open(NativeDocument doc, String path, int fileType, boolean joinParagraph,
			boolean combineEmptyParagraph, String encoding);

	public native void close(NativeDocument doc);

	/**
	 * Draws the document from its current position into the rectangle of the canvas.
	 */
	public native void draw(NativeDocument doc, Canvas canvas, int left, int top, int right, int bottom);

	/** Tells whether the whole document fits the last drawn rectangle. */
	public native boolean isContentsInScreen(NativeDocument doc);

	public native int getFontSize(NativeDocument doc);

	public native void setFontSize(NativeDocument doc, int fontSize);

	/** Sets the font size and keeps the current paragraph at the top. */
	public native void changeFontSize(NativeDocument doc, int fontSize);

	public native void setFontColor(NativeDocument doc, int color);

	public native void setBackgroundColor(NativeDocument doc, int color);

	/** The line height in percent of the font size. */
	public native void setLineHeightRatio(NativeDocument doc, int ratio);

	public native void setScrollViewLeft(NativeDocument doc, boolean left);

	public native int getParagraphCount(NativeDocument doc);

	/** The index of the paragraph at the top of the view. */
	public native int getParagraphIndex(NativeDocument doc);

	/** The index of the paragraph at the height y of the view. */
	public native int getParagraphIndex(NativeDocument doc, float y);

	/**
	 * The text of the paragraph, cut to maxLength characters when maxLength is not negative.
	 */
	public native String getParagraph(NativeDocument doc, int index, int maxLength);

	public native int getParagraphSize(NativeDocument doc, int index);

	public native void moveToParagraph(NativeDocument doc, int index);

	public native void moveBy(NativeDocument doc, float dx, float dy);

	public native void nextPage(NativeDocument doc, int height);

	public native void previousPage(NativeDocument doc, int height);

	public native void nextLine(NativeDocument doc);

	public native void previousLine(NativeDocument doc);

	/**
	 * Finds the keyword in the document; the document is told whether it was found.
	 */
	public native void search(NativeDocument doc, String keyword);

	public native void nextSearchItem(NativeDocument doc);

	public native void previousSearchItem(NativeDocument doc);

	public native void deleteSearchResult(NativeDocument doc);

	/** Binds the info to the current match of the last search. */
	public native void linkCurrentSearchMatchInfo(NativeDocument doc, TextSearchInfo info);
}
