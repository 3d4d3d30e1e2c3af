/*
 * Maps Unicode values to byte codes, reading them from a text table whose file GlobalParams
 * supplies for an encoding name. parse turns each line into either a range of consecutive codes
 * or, for codes longer than four bytes, a single explicit mapping. mapUnicode searches the ranges
 * by binary search, then scans the explicit mappings, and returns an empty array when nothing
 * matches.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Loads and maps Unicode from a file which converts to one-, two-, three- or four-byte character codes.
 */
class TableUnicodeMap extends UnicodeMap {

	private boolean unicodeOut;

	private Vector<UnicodeMapRange> ranges;

	// vector of Unicode mappings that won't fit in the ranges
	private Vector<UnicodeMapExt> eMaps;

	TableUnicodeMap(String encodingNameA) {
		super(encodingNameA);
		unicodeOut = false;
		ranges = new Vector<UnicodeMapRange>();
		eMaps = new Vector<UnicodeMapExt>();
	}

	/**
	 * Built from a fixed range table; with eMaps null, mapUnicode consults only the ranges.
	 */
	TableUnicodeMap(String encodingNameA, boolean unicodeOutA, UnicodeMapRange[] rangesA) {
		super(encodingNameA);
		unicodeOut = unicodeOutA;
		ranges = new Vector<UnicodeMapRange>();
		for (int i = 0; i < rangesA.length; ++i) {
			ranges.add(rangesA[i]);
		}
		eMaps = null;
	}

	static TableUnicodeMap parse(String encodingNameA) {
		RandomAccessFile f;
		TableUnicodeMap map;
		String line;
		StringTokenizer lineTok;
		String uTag, u1Tag, codeStr;
		int nBytes;
		int u0, u1, f0;
		int line0, i;

		if ((f = GlobalParams.obj.getUnicodeMapFile(encodingNameA)) == null) {
			PDFError.error(-1, "Couldn't find unicodeMap file for the '" + encodingNameA + "' encoding");
			return null;
		}
		map = new TableUnicodeMap(encodingNameA);
		line0 = 1;
		try {
			for (;;) {
				line = f.readLine();
				if (line == null)
					break;
				// A line holds a hex Unicode value or a start and end pair, then a hex code; a
				// line with fewer than two tokens is reported and skipped.
				lineTok = new StringTokenizer(line, " \t\r\n");
				if (lineTok.countTokens() < 2) {
					PDFError.error(-1, "Bad line (" + line0 + ") in unicodeMap file for the '" + encodingNameA
							+ "' encoding");
					++line0;
					continue;
				}
				uTag = lineTok.nextToken();
				codeStr = lineTok.nextToken();
				try {
					if (lineTok.hasMoreTokens()) {
						u1Tag = codeStr;
						codeStr = lineTok.nextToken();
					} else
						u1Tag = uTag;
					// The code's length sets the byte count, so "8140" is two bytes.
					nBytes = codeStr.length() / 2;
					if (nBytes <= 4) {
						u0 = Integer.parseInt(uTag, 16);
						u1 = Integer.parseInt(u1Tag, 16);
						// Parsed as a long so that an eight-digit code above 0x7fffffff still
						// parses before narrowing to int.
						f0 = (int) Long.parseLong(codeStr, 16);
						map.ranges.add(new UnicodeMapRange(u0, u1, f0, nBytes));
					} else {
						// only lines with a single Unicode value go to the eMaps
						if (u1Tag != uTag) {
							++line0;
							continue;
						}
						byte fa[] = new byte[nBytes];
						u0 = Integer.parseInt(uTag, 16);
						for (i = 0; i < nBytes; ++i) {
							fa[i] = (byte) Integer.parseInt(codeStr.substring(i << 1, (i << 1) + 2), 16);
						}
						map.eMaps.add(new UnicodeMapExt(u0, fa));
					}
				} catch (NumberFormatException e) {
					PDFError.error(-1, "Bad line (" + line0 + ") in unicodeMap file for the '" + encodingNameA
							+ "' encoding");
					++line0;
					continue;
				}
				++line0;
			}
			f.close();
		} catch (IOException e) {
			PDFError.error(-1, e.getMessage());
			return null;
		}
		return map;
	}

	boolean isUnicode() {
		return unicodeOut;
	}

	byte[] mapUnicode(int u) {
		int a = 0;
		int b = ranges.size();
		int m;
		byte[] s;

		// The search relies on ranges being sorted by ascending start, as the table lists them.
		if (ranges.size() > 0 && u >= ranges.elementAt(0).start) {
			// invariant: ranges[a].start <= u < ranges[b].start
			while (b - a > 1) {
				m = (a + b) / 2;
				if (u >= ranges.elementAt(m).start) {
					a = m;
				} else if (u < ranges.elementAt(m).start) {
					b = m;
				}
			}
			if (u <= ranges.elementAt(a).end) {
				s = new byte[ranges.elementAt(a).nBytes];
				// Offsets into the range's first code and writes the result big-endian. For
				// example, start 0x3000, code 0x8140, two bytes and u 0x3001 give 0x8141, that is
				// bytes 81 41.
				u = ranges.elementAt(a).code + (u - ranges.elementAt(a).start);
				for (int i = ranges.elementAt(a).nBytes - 1; i >= 0; --i) {
					s[i] = (byte) (u & 0xff);
					u >>= 8;
				}
				return s;
			}
		}
		// check the eMap
		if (eMaps != null) {
			for (int i = 0; i < eMaps.size(); ++i) {
				if (eMaps.elementAt(i).u == u) {
					return eMaps.elementAt(i).code;
				}
			}
		}
		// An unmapped value yields an empty array, not null.
		return new byte[0];
	}

	static class UnicodeMapRange {
		int start, end, code;
		int nBytes;

		UnicodeMapRange(int startA, int endA, int codeA, int nBytesA) {
			start = startA;
			end = endA;
			code = codeA;
			nBytes = nBytesA;
		}
	}

	/**
	 * Holds the Unicode mappings that won't fit in the ranges.
	 */
	public static class UnicodeMapExt {
		int u;
		byte[] code;

		UnicodeMapExt(int unicodeA, byte[] codeA) {
			u = unicodeA;
			code = codeA;
		}
	}
}
