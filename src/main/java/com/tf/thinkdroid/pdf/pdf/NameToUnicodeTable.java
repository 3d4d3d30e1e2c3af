/*
 * Loads the glyph list resource once, when the class initializes, into a fixed table of name and
 * code point pairs. Missing resource gives an empty table; a read or number error keeps the
 * entries read before it.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

//------------------------------------------------------------------------
// NameToUnicodeTable
//------------------------------------------------------------------------

/**
 * Glyph names with their Unicode values, from the Adobe Glyph List that iText ships.
 */
class NameToUnicodeTable {

	static class Entry {
		String name;
		int u;

		Entry(String nameA, int uA) {
			name = nameA;
			u = uA;
		}
	}

	/**
	 * Filled during class initialization; read reports problems through PDFError instead of
	 * throwing.
	 */
	static final Entry[] tab = read();

	private static Entry[] read() {
		Vector<Entry> v = new Vector<Entry>(4500);
		InputStream in = NameToUnicodeTable.class.getResourceAsStream("/com/itextpdf/text/pdf/fonts/glyphlist.txt");
		if (in == null) {
			PDFError.error(-1, "No glyph list");
			return new Entry[0];
		}
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
			String line;
			while ((line = r.readLine()) != null) {
				int semi = line.indexOf(';');
				// Comment lines and lines without a semicolon are skipped.
				if (line.startsWith("#") || semi < 0) {
					continue;
				}
				// only the first of several code points is kept
				String code = line.substring(semi + 1).trim();
				int sp = code.indexOf(' ');
				if (sp > 0) {
					code = code.substring(0, sp);
				}
				// e.g. "A;0041" stores name A with 0x41; for "x;0044 0045" only 0x44 is kept.
				v.add(new Entry(line.substring(0, semi), Integer.parseInt(code, 16)));
			}
			r.close();
		} catch (IOException e) {
			PDFError.error(-1, e.getMessage());
		} catch (NumberFormatException e) {
			PDFError.error(-1, "Bad glyph list");
		}
		return v.toArray(new Entry[v.size()]);
	}
}
