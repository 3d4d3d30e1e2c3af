/*
 * Maps the byte codes of Type 0 font strings to CIDs. Identity-H and Identity-V are built without
 * any file. Other CMaps are loaded from a file that GlobalParams locates, then scanned for
 * usecmap, /WMode, code space ranges, CID ranges and single CID chars. getCID grows a code one
 * byte at a time until a code space of that length holds it. It then tries the single chars, then
 * the ranges, and finally falls back to the code itself for identity maps or to 0.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Vector;

//------------------------------------------------------------------------
// CMap
//------------------------------------------------------------------------

/**
 * Maps the byte codes of a Type 0 font's strings to CIDs: Identity-H and Identity-V built in,
 * other predefined CMaps read from the CMap files the configuration names.
 */
class CMap {

	/**
	 * Result of getCID: the CID and the number of bytes consumed.
	 */
	static class CIDMapping {
		int cid;
		int codeLength;
	}

	/**
	 * lo and hi hold big-endian packed codes, n is the byte length, and cid is the CID of lo (0
	 * for code spaces).
	 */
	private static class Range {
		int lo, hi, n, cid;

		Range(int loA, int hiA, int nA, int cidA) {
			lo = loA;
			hi = hiA;
			n = nA;
			cid = cidA;
		}
	}

	private String collection;
	private String cMapName;
	private int wMode;
	private boolean identity;
	private Vector<Range> codeSpaces = new Vector<Range>();
	private Vector<Range> cidRanges = new Vector<Range>();
	/**
	 * Keyed by code and length, so <41> and <0041> stay distinct.
	 */
	private HashMap<Long, Integer> cidChars = new HashMap<Long, Integer>();

	private CMap(String collectionA, String cMapNameA) {
		collection = collectionA;
		cMapName = cMapNameA;
	}

	/**
	 * Returns null when the file is missing or unreadable; the cache resolves usecmap.
	 */
	static CMap parse(CMapCache cache, String collection, String cMapName) {
		CMap cmap = new CMap(collection, cMapName);
		if (cMapName.equals("Identity-H") || cMapName.equals("Identity-V")) {
			cmap.identity = true;
			cmap.wMode = cMapName.endsWith("V") ? 1 : 0;
			return cmap;
		}
		RandomAccessFile f = GlobalParams.obj.findCMapFile(collection, cMapName);
		if (f == null) {
			PDFError.error(-1, "Couldn't find '" + cMapName + "' CMap file for '" + collection + "' collection");
			return null;
		}
		byte[] data;
		try {
			data = new byte[(int) f.length()];
			f.readFully(data);
			f.close();
		} catch (IOException e) {
			PDFError.error(-1, e.getMessage());
			return null;
		}
		cmap.read(cache, data);
		return cmap;
	}

	private void read(CMapCache cache, byte[] data) {
		Lexer lexer = new Lexer(null, new MemStream(data, 0, data.length, null));
		PDFObject prev = null;
		PDFObject tok;
		// prev keeps the last token so usecmap can take the name before it.
		while ((tok = lexer.getObj()).type != PDFObject.PDFOBJ_EOF) {
			if (tok.type == PDFObject.PDFOBJ_COMMAND && tok.obj == "usecmap" && prev != null
					&& prev.type == PDFObject.PDFOBJ_NAME) {
				// Strips the leading slash. The base map's ranges are added first, so they win
				// getCID's first-match search; cidchars read later replace the base's.
				CMap sub = cache.getCMap(collection, ((String) prev.obj).substring(1));
				if (sub != null) {
					codeSpaces.addAll(sub.codeSpaces);
					cidRanges.addAll(sub.cidRanges);
					cidChars.putAll(sub.cidChars);
					identity = sub.identity;
				}
			} else if (tok.type == PDFObject.PDFOBJ_NAME && tok.obj == "/WMode") {
				PDFObject w = lexer.getObj();
				if (w.type == PDFObject.PDFOBJ_INTEGER) {
					wMode = w.intNum;
				}
			} else if (tok.type == PDFObject.PDFOBJ_COMMAND && tok.obj == "begincodespacerange") {
				PDFObject lo;
				// Pairs are read until a non-string token, which ends the block.
				while ((lo = lexer.getObj()).type == PDFObject.PDFOBJ_STRING) {
					PDFObject hi = lexer.getObj();
					String s = ((PDFString) lo.obj).getString();
					if (hi.type == PDFObject.PDFOBJ_STRING) {
						codeSpaces.add(new Range(code(s), code(((PDFString) hi.obj).getString()), s.length(), 0));
					}
				}
			} else if (tok.type == PDFObject.PDFOBJ_COMMAND && tok.obj == "begincidrange") {
				PDFObject lo;
				while ((lo = lexer.getObj()).type == PDFObject.PDFOBJ_STRING) {
					PDFObject hi = lexer.getObj();
					PDFObject cid = lexer.getObj();
					String s = ((PDFString) lo.obj).getString();
					if (hi.type == PDFObject.PDFOBJ_STRING && cid.type == PDFObject.PDFOBJ_INTEGER) {
						cidRanges.add(new Range(code(s), code(((PDFString) hi.obj).getString()), s.length(), cid.intNum));
					}
				}
			} else if (tok.type == PDFObject.PDFOBJ_COMMAND && tok.obj == "begincidchar") {
				PDFObject c;
				while ((c = lexer.getObj()).type == PDFObject.PDFOBJ_STRING) {
					PDFObject cid = lexer.getObj();
					String s = ((PDFString) c.obj).getString();
					if (cid.type == PDFObject.PDFOBJ_INTEGER) {
						cidChars.put(key(code(s), s.length()), cid.intNum);
					}
				}
			}
			prev = tok;
		}
	}

	/**
	 * Packs up to four bytes big-endian, e.g. bytes 0x81 0x40 give 0x8140.
	 */
	private static int code(String s) {
		int c = 0;
		for (int i = 0; i < s.length() && i < 4; ++i) {
			c = (c << 8) | (s.charAt(i) & 0xff);
		}
		return c;
	}

	private static long key(int code, int n) {
		// Length goes in the high 32 bits, e.g. code 0x41 of length 1 gives 0x100000041.
		return ((long) n << 32) | (code & 0xffffffffL);
	}

	boolean match(String collectionA, String cMapNameA) {
		return cMapName.equals(cMapNameA) && (collection == null ? collectionA == null : collection.equals(collectionA));
	}

	String getCollection() {
		return collection;
	}

	int getWMode() {
		return wMode;
	}

	/**
	 * Reads one code from s at pos: as many bytes as the code space range it falls in (two for
	 * the identity CMaps), and its CID (0 when unmapped).
	 */
	CIDMapping getCID(String s, int pos) {
		CIDMapping m = new CIDMapping();
		int left = s.length() - pos;
		// At the string's end, a lone byte or nothing yields CID 0 with length 1.
		if (identity && codeSpaces.isEmpty()) {
			if (left >= 2) {
				m.codeLength = 2;
				m.cid = ((s.charAt(pos) & 0xff) << 8) | (s.charAt(pos + 1) & 0xff);
			} else {
				m.codeLength = Math.max(left, 1);
				m.cid = 0;
			}
			return m;
		}
		int n = 0, code = 0;
		// Stops at the shortest length whose code space holds the code.
		for (int len = 1; len <= 4 && len <= left && n == 0; ++len) {
			code = (code << 8) | (s.charAt(pos + len - 1) & 0xff);
			for (Range r : codeSpaces) {
				if (r.n == len && inRange(code, r, len)) {
					n = len;
					break;
				}
			}
		}
		if (n == 0) {
			// not in any code space: one byte
			n = 1;
			code = s.charAt(pos) & 0xff;
		}
		m.codeLength = n;
		Integer cid = cidChars.get(key(code, n));
		if (cid != null) {
			m.cid = cid;
			return m;
		}
		// First match wins; e.g. range <8140>-<817e> with CID 633 maps 0x8142 to 635.
		for (Range r : cidRanges) {
			if (r.n == n && code >= r.lo && code <= r.hi) {
				m.cid = r.cid + (code - r.lo);
				return m;
			}
		}
		// identity may also come from a usecmap base.
		m.cid = identity ? code : 0;
		return m;
	}

	/**
	 * Code space ranges bound each byte separately.
	 */
	private static boolean inRange(int code, Range r, int len) {
		// Each byte is checked against the matching byte of lo and hi. For <8140>-<9ffc>, 0x9030
		// fails because 0x30 is below 0x40, although it lies between the two numerically.
		for (int i = 0; i < len; ++i) {
			int shift = 8 * (len - 1 - i);
			int b = (code >> shift) & 0xff;
			if (b < ((r.lo >> shift) & 0xff) || b > ((r.hi >> shift) & 0xff)) {
				return false;
			}
		}
		return true;
	}
}
