package com.tf.thinkdroid.pdf.pdf;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

//------------------------------------------------------------------------
// FontEncodingTables
//------------------------------------------------------------------------

/**
 * The glyph names of the standard font encodings, 256 entries each, null where a code has no
 * glyph. Standard, Symbol and ZapfDingbats come from the fonts' metrics; the others from their
 * Unicode values through the glyph list.
 */
public class FontEncodingTables {
	public static final String[] standardEncoding = BuiltinFontTables.readAfm("Times-Roman").encoding;
	public static final String[] symbolEncoding = BuiltinFontTables.readAfm("Symbol").encoding;
	public static final String[] zapfDingbatsEncoding = BuiltinFontTables.readAfm("ZapfDingbats").encoding;

	private static final Hashtable<Integer, String> unicodeToName = makeUnicodeToName();

	public static final String[] winAnsiEncoding = fromCharset("windows-1252");
	public static final String[] PDFDocEncoding = fromUnicode(com.tf.thinkdroid.pdf.pdf.PDFDocEncoding.enc);
	public static final String[] macRomanEncoding = makeMacRoman();
	public static final String[] macExpertEncoding = makeMacExpert();

	/**
	 * The preferred name for each Unicode value: a standard encoding's name where there is one,
	 * else the shortest in the glyph list.
	 */
	private static Hashtable<Integer, String> makeUnicodeToName() {
		Hashtable<Integer, String> h = new Hashtable<Integer, String>();
		Hashtable<String, Integer> n2u = new Hashtable<String, Integer>();
		for (NameToUnicodeTable.Entry e : NameToUnicodeTable.tab) {
			n2u.put(e.name, e.u);
			String old = h.get(e.u);
			if (old == null || e.name.length() < old.length()) {
				h.put(e.u, e.name);
			}
		}
		for (int i = 0; i < 256; ++i) {
			if (standardEncoding[i] != null && n2u.get(standardEncoding[i]) != null) {
				h.put(n2u.get(standardEncoding[i]), standardEncoding[i]);
			}
		}
		return h;
	}

	private static String[] fromUnicode(char[] u) {
		String[] names = new String[256];
		for (int i = 0; i < 256; ++i) {
			if (u[i] >= 0x20 && u[i] != 0x7f) {
				names[i] = unicodeToName.get((int) u[i]);
			}
		}
		return names;
	}

	private static String[] fromCharset(String charset) {
		char[] u = new char[256];
		try {
			for (int i = 0; i < 256; ++i) {
				String s = new String(new byte[] { (byte) i }, charset);
				u[i] = s.charAt(0) == '\ufffd' ? 0 : s.charAt(0);
			}
		} catch (UnsupportedEncodingException e) {
			PDFError.error(-1, e.getMessage());
		}
		return fromUnicode(u);
	}

	private static String[] makeMacRoman() {
		char[] u = new char[256];
		for (int i = 0; i < 128; ++i) {
			u[i] = (char) i;
		}
		String high = "\u00c4\u00c5\u00c7\u00c9\u00d1\u00d6\u00dc\u00e1\u00e0\u00e2\u00e4\u00e3\u00e5\u00e7\u00e9\u00e8"
				+ "\u00ea\u00eb\u00ed\u00ec\u00ee\u00ef\u00f1\u00f3\u00f2\u00f4\u00f6\u00f5\u00fa\u00f9\u00fb\u00fc"
				+ "\u2020\u00b0\u00a2\u00a3\u00a7\u2022\u00b6\u00df\u00ae\u00a9\u2122\u00b4\u00a8\u2260\u00c6\u00d8"
				+ "\u221e\u00b1\u2264\u2265\u00a5\u00b5\u2202\u2211\u220f\u03c0\u222b\u00aa\u00ba\u2126\u00e6\u00f8"
				+ "\u00bf\u00a1\u00ac\u221a\u0192\u2248\u2206\u00ab\u00bb\u2026\u0020\u00c0\u00c3\u00d5\u0152\u0153"
				+ "\u2013\u2014\u201c\u201d\u2018\u2019\u00f7\u25ca\u00ff\u0178\u2044\u00a4\u2039\u203a\ufb01\ufb02"
				+ "\u2021\u00b7\u201a\u201e\u2030\u00c2\u00ca\u00c1\u00cb\u00c8\u00cd\u00ce\u00cf\u00cc\u00d3\u00d4"
				+ "\u0000\u00d2\u00da\u00db\u00d9\u0131\u02c6\u02dc\u00af\u02d8\u02d9\u02da\u00b8\u02dd\u02db\u02c7";
		for (int i = 0; i < 128; ++i) {
			u[128 + i] = high.charAt(i);
		}
		String[] names = fromUnicode(u);
		names[0xf0] = "apple";
		return names;
	}

	/**
	 * The expert set's printable ASCII range; the upper half is left undefined.
	 */
	private static String[] makeMacExpert() {
		String[] names = new String[256];
		String[] low = { "space", "exclamsmall", "Hungarumlautsmall", "centoldstyle", "dollaroldstyle",
				"dollarsuperior", "ampersandsmall", "Acutesmall", "parenleftsuperior", "parenrightsuperior",
				"twodotenleader", "onedotenleader", "comma", "hyphen", "period", "fraction", "zerooldstyle",
				"oneoldstyle", "twooldstyle", "threeoldstyle", "fouroldstyle", "fiveoldstyle", "sixoldstyle",
				"sevenoldstyle", "eightoldstyle", "nineoldstyle", "colon", "semicolon", null,
				"threequartersemdash", null, "questionsmall", null, null, null, null, "Ethsmall", null, null,
				"onequarter", "onehalf", "threequarters", "oneeighth", "threeeighths", "fiveeighths",
				"seveneighths", "onethird", "twothirds", null, null, null, null, null, null, "ff", "fi", "fl",
				"ffi", "ffl", "parenleftinferior", null, "parenrightinferior", "Circumflexsmall",
				"hypheninferior", "Gravesmall", "Asmall", "Bsmall", "Csmall", "Dsmall", "Esmall", "Fsmall",
				"Gsmall", "Hsmall", "Ismall", "Jsmall", "Ksmall", "Lsmall", "Msmall", "Nsmall", "Osmall",
				"Psmall", "Qsmall", "Rsmall", "Ssmall", "Tsmall", "Usmall", "Vsmall", "Wsmall", "Xsmall",
				"Ysmall", "Zsmall", "colonmonetary", "onefitted", "rupiah", "Tildesmall" };
		System.arraycopy(low, 0, names, 0x20, low.length);
		return names;
	}
}
