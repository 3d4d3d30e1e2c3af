/*
 * Turns PDF bytes into tokens: numbers, strings, names, booleans, null, and keywords or delimiters
 * returned as commands. getObj skips whitespace and comments, then picks a reader by the first
 * byte; getNumber, getLiteralString, getHexString and getName consume the rest through getChar and
 * lookChar. Those two move transparently from one stream of an array to the next, closing each
 * finished one, so a token may span two content streams. The raw variants read only the current
 * stream.
 */
package com.tf.thinkdroid.pdf.pdf;

//------------------------------------------------------------------------
// Lexer
//------------------------------------------------------------------------

/**
 * Splits a stream, or an array of content streams read as one, into PDF tokens. Names come back
 * interned with their leading slash, so callers may compare them by reference.
 */
class Lexer {
	/**
	 * 0 = regular, 1 = whitespace, 2 = delimiter, for each byte value.
	 */
	private static final byte[] specialChars = new byte[256];
	static {
		// Whitespace bytes: NUL, tab, LF, form feed, CR and space.
		specialChars[0x00] = specialChars[0x09] = specialChars[0x0a] = 1;
		specialChars[0x0c] = specialChars[0x0d] = specialChars[0x20] = 1;
		// Every other byte not marked here stays 0 and counts as part of a regular word.
		String delims = "()<>[]{}/%";
		for (int i = 0; i < delims.length(); i++) {
			specialChars[delims.charAt(i)] = 2;
		}
	}

	private XRef xref;
	private PDFArray streams; // array of streams, or null for a single one
	private int strPtr; // index of the current stream in streams
	private PDFStream curStr; // current stream, null at the end

	/**
	 * The stream is reset here, so reading begins at its start.
	 */
	Lexer(XRef xrefA, PDFStream str) {
		xref = xrefA;
		curStr = str;
		streams = null;
		strPtr = 0;
		curStr.reset();
	}

	/**
	 * obj is a content stream or an array of them; the array's streams read as one.
	 */
	Lexer(XRef xrefA, Object obj) {
		xref = xrefA;
		curStr = null;
		strPtr = 0;
		if (obj instanceof PDFStream) {
			streams = null;
			curStr = (PDFStream) obj;
			curStr.reset();
		} else if (obj instanceof PDFArray) {
			streams = (PDFArray) obj;
			// Starts at the first entry that is a stream; if none is, curStr stays null and the
			// first getObj returns EOF.
			nextStream(0);
		}
	}

	/**
	 * Non-stream entries are skipped; strPtr is left at the stream found, or at the array length
	 * when none remain.
	 */
	private void nextStream(int from) {
		curStr = null;
		for (strPtr = from; strPtr < streams.getLength(); ++strPtr) {
			Object o = streams.get(strPtr);
			if (o instanceof PDFStream) {
				curStr = (PDFStream) o;
				curStr.reset();
				return;
			}
		}
	}

	/**
	 * The range check keeps -1 (end of data) from indexing the table.
	 */
	static boolean isSpace(int c) {
		return c >= 0 && c <= 0xff && specialChars[c] == 1;
	}

	/**
	 * With an array, each stream that ends is closed and the next one reset, so the caller sees
	 * one continuous byte sequence; a single stream simply returns -1 at its end.
	 */
	private int getChar() {
		int c = -1;
		while (curStr != null && (c = curStr.getChar()) == -1) {
			if (streams != null) {
				curStr.close();
				nextStream(strPtr + 1);
			} else {
				break;
			}
		}
		return c;
	}

	/**
	 * Peeking can also advance to the next stream, closing the exhausted one, even though no byte
	 * is consumed.
	 */
	private int lookChar() {
		int c = -1;
		while (curStr != null && (c = curStr.lookChar()) == -1) {
			if (streams != null) {
				curStr.close();
				nextStream(strPtr + 1);
			} else {
				break;
			}
		}
		return c;
	}

	/**
	 * Unlike getChar, these stop at the end of the current stream and never move to the next one.
	 */
	int getRawChar() {
		return curStr == null ? -1 : curStr.getChar();
	}

	int lookRawChar() {
		return curStr == null ? -1 : curStr.lookChar();
	}

	void skipChar() {
		getChar();
	}

	int getPos() {
		return curStr == null ? -1 : curStr.getPos();
	}

	void setPos(int pos, int dir) {
		if (curStr != null) {
			curStr.setPos(pos, dir);
		}
	}

	PDFStream getStream() {
		return curStr;
	}

	/**
	 * Skips the rest of the line, then one LF, CR or CRLF.
	 */
	void skipToNextLine() {
		int c;
		while (true) {
			c = getChar();
			if (c == -1 || c == '\n') {
				return;
			}
			if (c == '\r') {
				if (lookChar() == '\n') {
					getChar();
				}
				return;
			}
		}
	}

	private static PDFObject command(String s) {
		PDFObject obj = new PDFObject();
		obj.type = PDFObject.PDFOBJ_COMMAND;
		obj.obj = s.intern();
		return obj;
	}

	private static PDFObject simple(int type) {
		PDFObject obj = new PDFObject();
		obj.type = type;
		return obj;
	}

	/**
	 * Reads the next token: a number, string, name, boolean, null, a delimiter or keyword as a
	 * command, or an EOF or error token.
	 */
	PDFObject getObj() {
		int c, c2;
		boolean comment = false;

		// skip whitespace and comments
		while (true) {
			// A comment runs to the next CR or LF; that line end is then skipped as ordinary
			// whitespace.
			if ((c = getChar()) == -1) {
				return simple(PDFObject.PDFOBJ_EOF);
			}
			if (comment) {
				if (c == '\r' || c == '\n') {
					comment = false;
				}
			} else if (c == '%') {
				comment = true;
			} else if (specialChars[c] != 1) {
				break;
			}
		}

		switch (c) {
		case '0': case '1': case '2': case '3': case '4':
		case '5': case '6': case '7': case '8': case '9':
		case '-': case '.': case '+':
			return getNumber(c);
		case '(':
			return getLiteralString();
		case '/':
			return getName();
		case '[': case ']': case '{': case '}':
			return command(String.valueOf((char) c));
		case '<':
			// A second '<' makes the dictionary opener; otherwise the '<' starts a hex string.
			c = lookChar();
			if (c == '<') {
				getChar();
				return command("<<");
			}
			return getHexString();
		case '>':
			c = lookChar();
			if (c == '>') {
				getChar();
				return command(">>");
			}
			PDFError.error(getPos(), "Illegal character '>'");
			return simple(PDFObject.PDFOBJ_ERROR);
		case ')':
			PDFError.error(getPos(), "Illegal character ')'");
			return simple(PDFObject.PDFOBJ_ERROR);
		default:
			// Any other byte starts a word that runs to the next whitespace or delimiter, e.g.
			// "BT" or "true".
			StringBuffer sb = new StringBuffer();
			sb.append((char) c);
			while ((c2 = lookChar()) != -1 && specialChars[c2] == 0) {
				getChar();
				sb.append((char) c2);
			}
			String s = sb.toString();
			if (s.equals("true")) {
				PDFObject obj = simple(PDFObject.PDFOBJ_BOOLEAN);
				obj.obj = Boolean.TRUE;
				return obj;
			} else if (s.equals("false")) {
				PDFObject obj = simple(PDFObject.PDFOBJ_BOOLEAN);
				obj.obj = Boolean.FALSE;
				return obj;
			} else if (s.equals("null")) {
				return simple(PDFObject.PDFOBJ_NULL);
			}
			// Every word other than true, false and null, including numeric-looking misfits,
			// becomes a command with an interned string.
			return command(s);
		}
	}

	private PDFObject getNumber(int c) {
		boolean neg = false, real = false;
		long xi = 0;
		double xf = 0, scale = 0.1;

		// A sign not followed by a digit or '.' yields an integer token without consuming the
		// following byte.
		if (c == '-' || c == '+') {
			neg = c == '-';
			// a run of signs ("--5") reads as one
			while ((c = lookChar()) == '-' || c == '+') {
				getChar();
			}
			c = lookChar();
			if (c == '.' || (c >= '0' && c <= '9')) {
				c = getChar();
			} else {
				return simple(PDFObject.PDFOBJ_INTEGER);
			}
		}
		if (c == '.') {
			real = true;
		} else {
			xi = c - '0';
		}
		while (true) {
			c = lookChar();
			if (c >= '0' && c <= '9') {
				getChar();
				if (real) {
					xf += (c - '0') * scale;
					scale *= 0.1;
				} else if (xi < 100000000000L) {
					xi = xi * 10 + (c - '0');
				}
			} else if (c == '.' && !real) {
				getChar();
				real = true;
			} else {
				break;
			}
		}
		PDFObject obj = new PDFObject();
		// e.g. "-12.5" gives xi 12, xf 0.5 and the float -12.5; "3000000000" is too big for int,
		// so it also becomes a float.
		if (real || xi > Integer.MAX_VALUE) {
			double v = xi + xf;
			obj.type = PDFObject.PDFOBJ_FLOAT;
			obj.floatNum = (float) (neg ? -v : v);
		} else {
			obj.type = PDFObject.PDFOBJ_INTEGER;
			obj.intNum = (int) (neg ? -xi : xi);
		}
		return obj;
	}

	private PDFObject getLiteralString() {
		StringBuffer sb = new StringBuffer();
		// Counts open parentheses so balanced inner pairs such as "(a(b)c)" stay in the string.
		int numParen = 1;
		int c, c2;
		boolean done = false;
		while (!done) {
			c = getChar();
			switch (c) {
			case -1:
				PDFError.error(getPos(), "Unterminated string");
				done = true;
				break;
			case '(':
				++numParen;
				sb.append((char) c);
				break;
			case ')':
				if (--numParen == 0) {
					done = true;
				} else {
					sb.append((char) c);
				}
				break;
			case '\r':
				// an end of line in a string reads as one LF
				if (lookChar() == '\n') {
					getChar();
				}
				sb.append('\n');
				break;
			case '\\':
				c = getChar();
				switch (c) {
				case 'n': sb.append('\n'); break;
				case 'r': sb.append('\r'); break;
				case 't': sb.append('\t'); break;
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case '\\': case '(': case ')': sb.append((char) c); break;
				// Up to three octal digits make one byte, masked to 8 bits: "\101" gives 65 and
				// "\777" gives 255.
				case '0': case '1': case '2': case '3':
				case '4': case '5': case '6': case '7':
					int v = c - '0';
					c2 = lookChar();
					if (c2 >= '0' && c2 <= '7') {
						getChar();
						v = (v << 3) + (c2 - '0');
						c2 = lookChar();
						if (c2 >= '0' && c2 <= '7') {
							getChar();
							v = (v << 3) + (c2 - '0');
						}
					}
					sb.append((char) (v & 0xff));
					break;
				// A backslash before a line end joins the lines, adding nothing to the string.
				case '\r':
					if (lookChar() == '\n') {
						getChar();
					}
					break;
				case '\n':
					break;
				case -1:
					PDFError.error(getPos(), "Unterminated string");
					done = true;
					break;
				// An unknown escape keeps just the character, so "\q" reads as "q".
				default:
					sb.append((char) c);
				}
				break;
			default:
				sb.append((char) c);
			}
		}
		PDFObject obj = simple(PDFObject.PDFOBJ_STRING);
		obj.obj = new PDFString(sb);
		return obj;
	}

	private static int hexVal(int c) {
		if (c >= '0' && c <= '9') return c - '0';
		if (c >= 'A' && c <= 'F') return c - 'A' + 10;
		if (c >= 'a' && c <= 'f') return c - 'a' + 10;
		return -1;
	}

	/**
	 * Whitespace between digits is ignored and other bad bytes are reported and skipped; e.g. "<41
	 * 4>" gives bytes 0x41 and 0x40.
	 */
	private PDFObject getHexString() {
		StringBuffer sb = new StringBuffer();
		int m = 0, c, h;
		boolean high = true;
		while (true) {
			c = getChar();
			if (c == '>') {
				break;
			} else if (c == -1) {
				PDFError.error(getPos(), "Unterminated hex string");
				break;
			} else if ((h = hexVal(c)) >= 0) {
				if (high) {
					m = h << 4;
				} else {
					sb.append((char) (m | h));
				}
				high = !high;
			} else if (specialChars[c] != 1) {
				PDFError.error(getPos(), "Illegal character <" + Integer.toHexString(c) + "> in hex string");
			}
		}
		// an odd digit count ends as if a 0 followed
		if (!high) {
			sb.append((char) m);
		}
		PDFObject obj = simple(PDFObject.PDFOBJ_STRING);
		obj.obj = new PDFString(sb);
		return obj;
	}

	/**
	 * A '#' followed by two hex digits becomes that byte, e.g. "/A#20B" gives "/A B"; a '#' not
	 * followed by a hex digit is kept as is.
	 */
	private PDFObject getName() {
		StringBuffer sb = new StringBuffer("/");
		int c, c1, c2;
		while ((c = lookChar()) != -1 && specialChars[c] == 0) {
			getChar();
			if (c == '#') {
				c1 = hexVal(lookChar());
				if (c1 >= 0) {
					getChar();
					c2 = hexVal(lookChar());
					if (c2 >= 0) {
						getChar();
						sb.append((char) ((c1 << 4) + c2));
					} else {
						sb.append((char) c1);
					}
					continue;
				}
			}
			sb.append((char) c);
		}
		PDFObject obj = simple(PDFObject.PDFOBJ_NAME);
		// Interning lets callers compare names with ==.
		obj.obj = sb.toString().intern();
		return obj;
	}

	XRef getXRef() {
		return xref;
	}
}
