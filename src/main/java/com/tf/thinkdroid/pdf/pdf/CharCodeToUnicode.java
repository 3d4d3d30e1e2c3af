package com.tf.thinkdroid.pdf.pdf;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//------------------------------------------------------------------------
// CharCodeToUnicode
//------------------------------------------------------------------------

/**
 * Maps character codes (or CIDs) to Unicode: one value per code in a table, and codes that
 * stand for several values (ligatures) in a second map. Read from ToUnicode CMaps, built from a
 * simple font's encoding, or read from Unicode-to-Unicode and CID-to-Unicode files.
 */
public class CharCodeToUnicode {
	private String tag; // the file or collection it was read from, for the caches
	private PDFRef fontID; // the ToUnicode stream it was read from, for the caches
	private int[] map;
	private int mapLen;
	private Hashtable<Integer, int[]> sMap;

	private CharCodeToUnicode(String tagA, PDFRef fontIDA, int size) {
		tag = tagA;
		fontID = fontIDA;
		map = new int[size];
		mapLen = size;
		sMap = new Hashtable<Integer, int[]>();
	}

	/**
	 * toUnicode holds the Unicode value of codes 0 to 255, 0 where there is none.
	 */
	static CharCodeToUnicode make8BitToUnicode(int[] toUnicode) {
		CharCodeToUnicode ctu = new CharCodeToUnicode(null, null, 256);
		System.arraycopy(toUnicode, 0, ctu.map, 0, Math.min(256, toUnicode.length));
		return ctu;
	}

	/**
	 * Reads a ToUnicode CMap; nBits (8 or 16) is the code size the font uses.
	 */
	static CharCodeToUnicode parseCMap(PDFRef ref, byte[] data, int nBits) {
		CharCodeToUnicode ctu = new CharCodeToUnicode(null, ref, nBits == 8 ? 256 : 4096);
		ctu.mergeCMap(data, nBits);
		return ctu;
	}

	/**
	 * Adds a CMap's bfchar and bfrange entries, replacing what the codes mapped to.
	 */
	void mergeCMap(byte[] data, int nBits) {
		int maxCode = nBits == 8 ? 0xff : 0xffff;
		Lexer lexer = new Lexer(null, new MemStream(data, 0, data.length, null));
		PDFObject tok;
		while ((tok = lexer.getObj()).type != PDFObject.PDFOBJ_EOF) {
			if (tok.type == PDFObject.PDFOBJ_COMMAND && tok.obj == "beginbfchar") {
				while (true) {
					PDFObject src = lexer.getObj();
					if (src.type != PDFObject.PDFOBJ_STRING) {
						break;
					}
					PDFObject dst = lexer.getObj();
					int code = codeOf((PDFString) src.obj);
					if (code >= 0 && code <= maxCode) {
						if (dst.type == PDFObject.PDFOBJ_STRING) {
							addMapping(code, unicodes(((PDFString) dst.obj).getString()), 0);
						} else if (dst.type == PDFObject.PDFOBJ_NAME) {
							int u = GlobalParams.obj != null ? GlobalParams.obj.mapNameToUnicode(((String) dst.obj).substring(1)) : 0;
							if (u != 0) {
								addMapping(code, new int[] { u }, 0);
							}
						}
					}
				}
			} else if (tok.type == PDFObject.PDFOBJ_COMMAND && tok.obj == "beginbfrange") {
				while (true) {
					PDFObject lo = lexer.getObj();
					if (lo.type != PDFObject.PDFOBJ_STRING) {
						break;
					}
					PDFObject hi = lexer.getObj();
					if (hi.type != PDFObject.PDFOBJ_STRING) {
						break;
					}
					int code1 = codeOf((PDFString) lo.obj), code2 = codeOf((PDFString) hi.obj);
					if (code2 > maxCode) {
						code2 = maxCode;
					}
					PDFObject dst = lexer.getObj();
					if (dst.type == PDFObject.PDFOBJ_STRING) {
						int[] u = unicodes(((PDFString) dst.obj).getString());
						for (int c = code1; c >= 0 && c <= code2; ++c) {
							addMapping(c, u, c - code1);
						}
					} else if (dst.type == PDFObject.PDFOBJ_COMMAND && dst.obj == "[") {
						int c = code1;
						while ((dst = lexer.getObj()).type == PDFObject.PDFOBJ_STRING) {
							if (c >= 0 && c <= code2) {
								addMapping(c, unicodes(((PDFString) dst.obj).getString()), 0);
							}
							++c;
						}
					}
				}
			}
		}
	}

	private static int codeOf(PDFString s) {
		String str = s.getString();
		if (str.length() == 0 || str.length() > 4) {
			return -1;
		}
		int code = 0;
		for (int i = 0; i < str.length(); ++i) {
			code = (code << 8) | (str.charAt(i) & 0xff);
		}
		return code;
	}

	/**
	 * The UTF-16BE string's code points.
	 */
	private static int[] unicodes(String s) {
		Vector<Integer> v = new Vector<Integer>();
		int i = 0;
		while (i + 1 < s.length()) {
			int u = ((s.charAt(i) & 0xff) << 8) | (s.charAt(i + 1) & 0xff);
			i += 2;
			if (u >= 0xd800 && u < 0xdc00 && i + 1 < s.length()) {
				int lo = ((s.charAt(i) & 0xff) << 8) | (s.charAt(i + 1) & 0xff);
				u = 0x10000 + ((u - 0xd800) << 10) + (lo - 0xdc00);
				i += 2;
			}
			v.add(u);
		}
		if (s.length() == 1) {
			v.add(s.charAt(0) & 0xff);
		}
		int[] u = new int[v.size()];
		for (int j = 0; j < u.length; ++j) {
			u[j] = v.get(j);
		}
		return u;
	}

	/**
	 * Maps code to u, its last value raised by offset (as a bfrange counts up).
	 */
	private void addMapping(int code, int[] u, int offset) {
		if (u.length == 0) {
			return;
		}
		if (code >= mapLen) {
			int newLen = Math.max(code + 1, mapLen * 2);
			int[] m = new int[newLen];
			System.arraycopy(map, 0, m, 0, mapLen);
			map = m;
			mapLen = newLen;
		}
		if (u.length == 1) {
			map[code] = u[0] + offset;
			sMap.remove(code);
		} else {
			int[] u2 = u.clone();
			u2[u2.length - 1] += offset;
			map[code] = 0;
			sMap.put(code, u2);
		}
	}

	/**
	 * Reads a Unicode-to-Unicode file: lines of a hex code followed by the hex values it maps to.
	 */
	static CharCodeToUnicode parseUnicodeToUnicode(String fileName) {
		try {
			BufferedReader r = new BufferedReader(new FileReader(fileName));
			CharCodeToUnicode ctu = readHexLines(fileName, r, false);
			r.close();
			return ctu;
		} catch (IOException e) {
			PDFError.error(-1, "Couldn't open unicodeToUnicode file '" + fileName + "'");
			return null;
		}
	}

	/**
	 * Reads a collection's CID-to-Unicode table, the resource cidToUnicode/COLLECTION when the
	 * installation provides it: line n holds the hex Unicode value of CID n.
	 */
	static CharCodeToUnicode parseCIDToUnicode(String collection) {
		InputStream in = CharCodeToUnicode.class.getResourceAsStream("/cidToUnicode/" + collection);
		if (in == null) {
			PDFError.error(-1, "No CID-to-Unicode table for '" + collection + "'");
			return null;
		}
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
			CharCodeToUnicode ctu = readHexLines(collection, r, true);
			r.close();
			return ctu;
		} catch (IOException e) {
			PDFError.error(-1, "Couldn't read the CID-to-Unicode table for '" + collection + "'");
			return null;
		}
	}

	private static CharCodeToUnicode readHexLines(String tag, BufferedReader r, boolean byLine) throws IOException {
		CharCodeToUnicode ctu = new CharCodeToUnicode(tag, null, 4096);
		String line;
		int lineNum = 0;
		while ((line = r.readLine()) != null) {
			String[] t = line.trim().split("\\s+");
			try {
				if (byLine) {
					if (t[0].length() > 0) {
						ctu.addMapping(lineNum, new int[] { Integer.parseInt(t[0], 16) }, 0);
					}
				} else if (t.length >= 2) {
					int[] u = new int[t.length - 1];
					for (int i = 1; i < t.length; ++i) {
						u[i - 1] = Integer.parseInt(t[i], 16);
					}
					ctu.addMapping(Integer.parseInt(t[0], 16), u, 0);
				}
			} catch (NumberFormatException e) {
				PDFError.error(-1, "Bad line (" + (lineNum + 1) + ") in '" + tag + "'");
			}
			++lineNum;
		}
		return ctu;
	}

	boolean match(String tagA, PDFRef fontIDA) {
		return (tagA != null && tagA.equals(tag)) || (fontIDA != null && fontIDA.equals(fontID));
	}

	/**
	 * Puts code c's values into u and returns how many there are (0 for none).
	 */
	int mapToUnicode(int c, int[] u) {
		if (c < 0 || c >= mapLen) {
			return 0;
		}
		if (map[c] != 0) {
			u[0] = map[c];
			return 1;
		}
		int[] s = sMap.get(c);
		if (s == null) {
			return 0;
		}
		int n = Math.min(s.length, u.length);
		System.arraycopy(s, 0, u, 0, n);
		return n;
	}

	/**
	 * The first code that maps to u alone, or 0.
	 */
	public int mapToCharCode(int u) {
		for (int c = 0; c < mapLen; ++c) {
			if (map[c] == u) {
				return c;
			}
		}
		for (Enumeration<Integer> e = sMap.keys(); e.hasMoreElements();) {
			Integer c = e.nextElement();
			int[] s = sMap.get(c);
			if (s.length == 1 && s[0] == u) {
				return c;
			}
		}
		return 0;
	}

	void setMapping(int c, int[] u, int len) {
		int[] u2 = new int[len];
		System.arraycopy(u, 0, u2, 0, len);
		addMapping(c, u2, 0);
	}

	int getLength() {
		return mapLen;
	}
}
