package com.tf.thinkdroid.pdf.pdf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

//------------------------------------------------------------------------
// BuiltinFontTables
//------------------------------------------------------------------------

/**
 * The 14 standard fonts with their metrics, read from the Adobe font metrics (AFM) files that
 * iText ships, in the order of the render package's standard font numbers.
 */
class BuiltinFontTables {
	static BuiltinFontTables obj;

	private static final String afmDir = "/com/itextpdf/text/pdf/fonts/";

	private static final String[] names = { "Courier", "Courier-Bold", "Courier-BoldOblique",
			"Courier-Oblique", "Helvetica", "Helvetica-Bold", "Helvetica-BoldOblique",
			"Helvetica-Oblique", "Symbol", "Times-Bold", "Times-BoldItalic", "Times-Italic",
			"Times-Roman", "ZapfDingbats" };

	/**
	 * Substitutes by style: fixed, sans and serif (0, 4, 8), +2 for bold, +1 for italic.
	 */
	static final int[] fontSubst = { 0, 3, 1, 2, 4, 7, 5, 6, 12, 11, 9, 10 };

	// font descriptor flags
	private static final int fixedWidth = 1 << 0;
	private static final int serif = 1 << 1;
	private static final int symbolic = 1 << 2;
	private static final int nonSymbolic = 1 << 5;
	private static final int italic = 1 << 6;
	private static final int forceBold = 1 << 18;

	private BuiltinFont[] fonts = new BuiltinFont[names.length];

	static synchronized void init() {
		if (obj == null) {
			obj = new BuiltinFontTables();
		}
	}

	String getBuiltinFontName(int i) {
		return names[i];
	}

	/**
	 * The font's metrics, read the first time it is asked for.
	 */
	synchronized BuiltinFont getBuiltinFont(int i) {
		if (fonts[i] == null) {
			fonts[i] = readFont(names[i]);
		}
		return fonts[i];
	}

	private static BuiltinFont readFont(String name) {
		Afm afm = readAfm(name);
		if (afm == null) {
			return null;
		}
		int flags = name.startsWith("Courier") ? fixedWidth : 0;
		if (name.startsWith("Times")) {
			flags |= serif;
		}
		if (name.equals("Symbol") || name.equals("ZapfDingbats")) {
			flags |= symbolic;
		} else {
			flags |= nonSymbolic;
		}
		if (name.indexOf("Oblique") >= 0 || name.indexOf("Italic") >= 0) {
			flags |= italic;
		}
		if (name.indexOf("Bold") >= 0) {
			flags |= forceBold;
		}
		String[] enc = name.equals("Symbol") ? FontEncodingTables.symbolEncoding
				: name.equals("ZapfDingbats") ? FontEncodingTables.zapfDingbatsEncoding
				: FontEncodingTables.standardEncoding;
		BuiltinFontWidth[] widths = afm.widths.toArray(new BuiltinFontWidth[afm.widths.size()]);
		// no outline data of the resident fonts: glyphs are drawn with the system fonts
		return new BuiltinFont(name, enc, afm.ascent, afm.descent, afm.bbox[0], afm.bbox[1],
				afm.bbox[2], afm.bbox[3], widths, flags, null);
	}

	/**
	 * What an AFM file gives: ascent, descent, bounding box, and per glyph its width and code.
	 */
	static class Afm {
		int ascent, descent;
		int[] bbox = new int[4];
		Vector<BuiltinFontWidth> widths = new Vector<BuiltinFontWidth>();
		String[] encoding = new String[256];
	}

	static Afm readAfm(String name) {
		InputStream in = BuiltinFontTables.class.getResourceAsStream(afmDir + name + ".afm");
		if (in == null) {
			PDFError.error(-1, "No metrics for the built-in font '" + name + "'");
			return null;
		}
		Afm afm = new Afm();
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
			String line;
			while ((line = r.readLine()) != null) {
				String[] t = line.trim().split("\\s+");
				if (t[0].equals("Ascender") && t.length > 1) {
					afm.ascent = (int) Float.parseFloat(t[1]);
				} else if (t[0].equals("Descender") && t.length > 1) {
					afm.descent = (int) Float.parseFloat(t[1]);
				} else if (t[0].equals("FontBBox") && t.length > 4) {
					for (int i = 0; i < 4; ++i) {
						afm.bbox[i] = (int) Float.parseFloat(t[i + 1]);
					}
				} else if (t[0].equals("C")) {
					// C code ; WX width ; N name ; B ...
					int code = Integer.parseInt(t[1]);
					int width = 0;
					String glyph = null;
					for (int i = 2; i + 1 < t.length; ++i) {
						if (t[i].equals("WX")) {
							width = (int) Float.parseFloat(t[i + 1]);
						} else if (t[i].equals("N")) {
							glyph = t[i + 1];
						}
					}
					if (glyph != null) {
						afm.widths.add(new BuiltinFontWidth(glyph, width));
						if (code >= 0 && code < 256) {
							afm.encoding[code] = glyph;
						}
					}
				}
			}
			r.close();
		} catch (IOException e) {
			PDFError.error(-1, e.getMessage());
			return null;
		} catch (NumberFormatException e) {
			PDFError.error(-1, "Bad metrics for the built-in font '" + name + "'");
			return null;
		}
		// descents are given as negative numbers; ascents in AFM files of symbol fonts are absent
		if (afm.ascent == 0) {
			afm.ascent = afm.bbox[3];
		}
		if (afm.descent == 0) {
			afm.descent = afm.bbox[1];
		}
		return afm;
	}
}
