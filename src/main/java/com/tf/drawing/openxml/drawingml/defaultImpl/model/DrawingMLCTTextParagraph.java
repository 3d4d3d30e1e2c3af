/*
 * Holds one text paragraph: optional paragraph properties, an ordered list of text runs, and the
 * end-of-paragraph character properties.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

/**
 * CT_TextParagraph Class
 * {Text Paragraph}
 * 
 * 
 *
 */
public class DrawingMLCTTextParagraph  extends DrawingMLObject {
	//elements
	public DrawingMLCTTextParagraphProperties pPr = null;
	public ArrayList<DrawingMLEGTextRun> _EG_TextRuns = new ArrayList<DrawingMLEGTextRun>();
	public DrawingMLCTTextCharacterProperties endParaRPr = null;
	
	/** Constructor */
	public DrawingMLCTTextParagraph() {
	}
	
	/**
	 * Runs are appended in call order; the list is also public, so callers may add to it directly.
	 */
	public final void addRun(DrawingMLEGTextRun run) {
		this._EG_TextRuns.add(run);
	}
}
