/*
 * Holds resident text encodings as arrays of single-byte ranges for TableUnicodeMap. The ASCII7
 * and Latin1 tables are written out by hand, kept in order of their first value. The Symbol and
 * ZapfDingbats tables are built once at class load from the font encodings and the glyph-name
 * table.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

import com.tf.thinkdroid.pdf.pdf.TableUnicodeMap.UnicodeMapRange;

//------------------------------------------------------------------------
// UnicodeMapTables
//------------------------------------------------------------------------

/**
 * The resident one-byte text encodings as Unicode ranges sorted by start: Latin1 and ASCII7 by
 * their code points, Symbol and ZapfDingbats through the fonts' glyph names.
 */
class UnicodeMapTables {
	static final UnicodeMapRange[] ascii7UnicodeMapRanges = {
		new UnicodeMapRange(0x000a, 0x000a, 0x0a, 1),
		new UnicodeMapRange(0x000c, 0x000d, 0x0c, 1),
		new UnicodeMapRange(0x0020, 0x007e, 0x20, 1),
		new UnicodeMapRange(0x2013, 0x2013, 0x2d, 1),
		new UnicodeMapRange(0x2018, 0x2019, 0x27, 1),
		new UnicodeMapRange(0x201c, 0x201d, 0x22, 1),
		new UnicodeMapRange(0x2022, 0x2022, 0x6f, 1),
		new UnicodeMapRange(0x2212, 0x2212, 0x2d, 1),
	};

	/**
	 * Differs from the ASCII7 table by adding the block 0xa0 to 0xff and by giving 0x2022 a
	 * different code.
	 */
	static final UnicodeMapRange[] latin1UnicodeMapRanges = {
		new UnicodeMapRange(0x000a, 0x000a, 0x0a, 1),
		new UnicodeMapRange(0x000c, 0x000d, 0x0c, 1),
		new UnicodeMapRange(0x0020, 0x007e, 0x20, 1),
		new UnicodeMapRange(0x00a0, 0x00ff, 0xa0, 1),
		new UnicodeMapRange(0x2013, 0x2013, 0x2d, 1),
		new UnicodeMapRange(0x2018, 0x2019, 0x27, 1),
		new UnicodeMapRange(0x201c, 0x201d, 0x22, 1),
		new UnicodeMapRange(0x2022, 0x2022, 0xb7, 1),
		new UnicodeMapRange(0x2212, 0x2212, 0x2d, 1),
	};

	/**
	 * Built in the static initializer, so FontEncodingTables and NameToUnicodeTable must be usable
	 * when this class loads.
	 */
	static final UnicodeMapRange[] symbolUnicodeMapRanges = fromEncoding(FontEncodingTables.symbolEncoding);

	static final UnicodeMapRange[] zapfDingbatsUnicodeMapRanges = fromEncoding(FontEncodingTables.zapfDingbatsEncoding);

	/**
	 * One range per code: the Unicode value of the code's glyph name mapped back to the code.
	 */
	private static UnicodeMapRange[] fromEncoding(String[] enc) {
		// Turns the glyph-name table into a name-to-Unicode lookup; a later entry for the same
		// name replaces an earlier one.
		Hashtable<String, Integer> n2u = new Hashtable<String, Integer>();
		for (NameToUnicodeTable.Entry e : NameToUnicodeTable.tab) {
			n2u.put(e.name, e.u);
		}
		// The TreeMap yields the Unicode values in ascending order. Codes are scanned upward, and
		// containsKey keeps the lowest code when two glyph names share a value. Null or unknown
		// names are skipped.
		TreeMap<Integer, Integer> u2c = new TreeMap<Integer, Integer>();
		for (int i = 0; i < 256; ++i) {
			Integer u = enc[i] == null ? null : n2u.get(enc[i]);
			if (u != null && !u2c.containsKey(u)) {
				u2c.put(u, i);
			}
		}
		Vector<UnicodeMapRange> v = new Vector<UnicodeMapRange>();
		for (Integer u : u2c.keySet()) {
			v.add(new UnicodeMapRange(u, u, u2c.get(u), 1));
		}
		return v.toArray(new UnicodeMapRange[v.size()]);
	}
}
