/*
 * Static helpers that read the input attributes of a root view and answer formatting queries about
 * them: bold, italic, subscript, superscript, font index, colour, name and size. One helper also
 * returns the paragraph element at the selection start.
 */
package com.tf.thinkdroid.show.text;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Element;
import com.tf.show.doc.text.ShowStyleConstants;
import com.tf.show.util.ShowTextUtils;
import com.tf.thinkdroid.show.text.jproxy.IRootView;

import zenrefen.jni.ZenrefenStub;

public class InputContextResolver extends ZenrefenStub {
	protected InputContextResolver() {
	}

	public static boolean isBold(IRootView r) {
		return ShowStyleConstants.isBold(r.getInputAttributes());
	}

	public static boolean isItalic(IRootView r) {
		return ShowStyleConstants.isItalic(r.getInputAttributes());
	}

	public static boolean isSubscript(IRootView r) {
		return ShowStyleConstants.isSubscript(r.getInputAttributes());
	}

	public static boolean isSuperscript(IRootView r) {
		return ShowStyleConstants.isSuperscript(r.getInputAttributes());
	}

	public static int getFontIndex(IRootView r) {
		return ShowStyleConstants.getFontIndex(r.getInputAttributes());
	}

	/**
	 * The shape is passed along with the view: a theme colour of the text resolves against it.
	 * The colour is 0 when the input has no fill of its own.
	 */
	public static int getFontColorIndex(IRootView r, IShape s) {
		FillFormat fill = ShowStyleConstants.getFillFormat(r.getInputAttributes());
		return fill != null ? fill.getColor().toRGBColor(s).getRGB() : 0;
	}

	public static String getFontName(IRootView r) {
		DefaultStyledDocument doc = r.getDocument();
		// The font name is resolved against the document's font collection and its shape object,
		// cast to ShowAutoShape.
		return ShowTextUtils.getFontName(r.getInputAttributes(), doc.getFontCollection(),
				(ShowAutoShape) doc.getShapeObject());
	}

	public static int getFontSize(IRootView r) {
		// Fractional sizes round half up: 10.5 becomes 11 and 10.4 becomes 10.
		return Math.round(ShowStyleConstants.getFontSize(r.getInputAttributes()));
	}

	/** The paragraph the caret is in. */
	public static Element getInputContextContent(IRootView r) {
		// Uses the start offset, the lower of mark and dot, so with a selection this is the
		// paragraph where the selection begins.
		return r.getDocument().getParagraphElement(r.getSelection().current().getStartOffset());
	}
}
