package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * CT_FontCollection: the latin, east asian and complex script fonts, and the supplemental fonts
 * by script.
 *
 * ELEMENT NAME : a:majorFont, a:minorFont
 */
public class DrawingMLCTFontCollection extends DrawingMLObject {
	public DrawingMLCTTextFont latin = null;
	public DrawingMLCTTextFont ea = null;
	public DrawingMLCTTextFont cs = null;
	/** Supplemental fonts by script, in the order added. */
	public LinkedHashMap fonts = new LinkedHashMap();

	public void addSupplementalFont(DrawingMLCTSupplementalFont font) {
		fonts.put(font.script, font);
	}

	public Iterator getSupplementalFonts() {
		return fonts.values().iterator();
	}

	public Iterator iterateSupplementalFonts() {
		return getSupplementalFonts();
	}
}
