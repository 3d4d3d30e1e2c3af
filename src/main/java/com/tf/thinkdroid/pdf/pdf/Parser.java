package com.tf.thinkdroid.pdf.pdf;

//------------------------------------------------------------------------
// Parser
//------------------------------------------------------------------------

/**
 * Builds PDF objects from the lexer's tokens: Integer, Float, names as interned "/..." strings,
 * PDFString, Boolean, PDFArray, PDFDict, PDFStream, PDFRef and null. Keywords (operators),
 * the end of data and errors come back as PDFObject tokens of type command, EOF and error.
 */
class Parser {
	private XRef xref;
	private Lexer lexer;
	private boolean allowStreams;
	private PDFObject buf1, buf2; // the next two tokens
	private int inlineImg; // 1 while an inline image's data follows, 2 after its ID

	Parser(XRef xrefA, Lexer lexerA, boolean allowStreamsA) {
		xref = xrefA;
		lexer = lexerA;
		allowStreams = allowStreamsA;
		inlineImg = 0;
		buf1 = lexer.getObj();
		buf2 = lexer.getObj();
	}

	static boolean isCmd(Object obj, String cmd) {
		return obj instanceof PDFObject && ((PDFObject) obj).type == PDFObject.PDFOBJ_COMMAND
				&& ((PDFObject) obj).obj == cmd;
	}

	static boolean isCmd(Object obj) {
		return obj instanceof PDFObject && ((PDFObject) obj).type == PDFObject.PDFOBJ_COMMAND;
	}

	static boolean isEOF(Object obj) {
		return obj instanceof PDFObject && ((PDFObject) obj).type == PDFObject.PDFOBJ_EOF;
	}

	static boolean isError(Object obj) {
		return obj instanceof PDFObject && ((PDFObject) obj).type == PDFObject.PDFOBJ_ERROR;
	}

	private static boolean isCmdTok(PDFObject tok, String cmd) {
		return tok.type == PDFObject.PDFOBJ_COMMAND && tok.obj == cmd;
	}

	Object getObj() {
		return getObj(null, 0, 0);
	}

	/**
	 * Reads one object; strings and streams in it are decrypted with the key of object num, gen
	 * when fileKey is set.
	 */
	Object getObj(byte[] fileKey, int objNum, int objGen) {
		Object obj;

		// refill the buffer after an inline image's data
		if (inlineImg == 2) {
			buf1 = lexer.getObj();
			buf2 = lexer.getObj();
			inlineImg = 0;
		}

		if (isCmdTok(buf1, "[")) {
			shift();
			PDFArray array = new PDFArray(xref);
			while (!isCmdTok(buf1, "]") && buf1.type != PDFObject.PDFOBJ_EOF) {
				array.add(getObj(fileKey, objNum, objGen));
			}
			if (buf1.type == PDFObject.PDFOBJ_EOF) {
				PDFError.error(getPos(), "End of file inside array");
			}
			shift();
			return array;
		} else if (isCmdTok(buf1, "<<")) {
			shift();
			PDFDict dict = new PDFDict(xref);
			while (!isCmdTok(buf1, ">>") && buf1.type != PDFObject.PDFOBJ_EOF) {
				if (buf1.type != PDFObject.PDFOBJ_NAME) {
					PDFError.error(getPos(), "Dictionary key must be a name object");
					shift();
				} else {
					String key = (String) buf1.obj;
					shift();
					if (buf1.type == PDFObject.PDFOBJ_EOF || buf1.type == PDFObject.PDFOBJ_ERROR) {
						break;
					}
					Object val = getObj(fileKey, objNum, objGen);
					dict.add(key, val);
				}
			}
			if (buf1.type == PDFObject.PDFOBJ_EOF) {
				PDFError.error(getPos(), "End of file inside dictionary");
			}
			// the stream keyword must be read before the lexer moves on
			if (allowStreams && isCmdTok(buf2, "stream")) {
				PDFStream str = makeStream(dict, fileKey, objNum, objGen);
				if (str != null) {
					return str;
				}
				return ErrorObj.error;
			}
			shift();
			return dict;
		} else if (buf1.type == PDFObject.PDFOBJ_INTEGER) {
			int num = buf1.intNum;
			shift();
			if (buf1.type == PDFObject.PDFOBJ_INTEGER && isCmdTok(buf2, "R")) {
				obj = new PDFRef(num, buf1.intNum);
				shift();
				shift();
				return obj;
			}
			return new Integer(num);
		} else if (buf1.type == PDFObject.PDFOBJ_STRING && fileKey != null) {
			String s = ((PDFString) buf1.obj).getString();
			byte[] b = new byte[s.length()];
			for (int i = 0; i < b.length; ++i) {
				b[i] = (byte) s.charAt(i);
			}
			b = DecryptStream.crypt(b, fileKey, xref.getEncAlgorithm(), xref.getKeyLength(), objNum, objGen, false);
			char[] chars = new char[b.length];
			for (int i = 0; i < b.length; ++i) {
				chars[i] = (char) (b[i] & 0xff);
			}
			shift();
			return new PDFString(chars, chars.length);
		}
		obj = value(buf1);
		shift();
		return obj;
	}

	/**
	 * The value a simple token stands for; commands, EOF and errors stay tokens.
	 */
	private static Object value(PDFObject tok) {
		switch (tok.type) {
		case PDFObject.PDFOBJ_INTEGER:
			return new Integer(tok.intNum);
		case PDFObject.PDFOBJ_FLOAT:
			return new Float(tok.floatNum);
		case PDFObject.PDFOBJ_NAME:
		case PDFObject.PDFOBJ_STRING:
		case PDFObject.PDFOBJ_BOOLEAN:
			return tok.obj;
		case PDFObject.PDFOBJ_NULL:
			return null;
		default:
			return tok;
		}
	}

	private PDFStream makeStream(PDFDict dict, byte[] fileKey, int objNum, int objGen) {
		PDFStream str;
		BaseStream baseStr;
		int pos, endPos, length;

		lexer.skipToNextLine();
		if ((str = lexer.getStream()) == null) {
			return null;
		}
		pos = str.getPos();

		Object lengthObj = dict.lookup("/Length");
		if (lengthObj instanceof Integer) {
			length = ((Integer) lengthObj).intValue();
		} else {
			PDFError.error(getPos(), "Bad 'Length' attribute in stream");
			length = 0;
		}
		// a wrong Length is mended from where endstream stands
		if (!endsWithEndstream(str, pos + length) && (endPos = findEndstream(str, pos)) >= 0) {
			length = endPos - pos;
		}

		baseStr = str.getBaseStream();
		str = baseStr.makeSubStream(pos, true, length, dict);

		// skip the data and read endstream
		lexer.setPos(pos + length, 0);
		shift();
		shift(); // kills the stream keyword token
		if (isCmdTok(buf1, "endstream")) {
			shift();
		} else {
			PDFError.error(getPos(), "Missing 'endstream'");
		}

		if (fileKey != null) {
			str = new DecryptStream(str, fileKey, xref.getEncAlgorithm(), xref.getKeyLength(), objNum, objGen);
		}
		return str.addFilters(dict);
	}

	/**
	 * Whether "endstream" follows pos after optional white space.
	 */
	private static boolean endsWithEndstream(PDFStream str, int pos) {
		int save = str.getPos();
		str.setPos(pos, 0);
		int c;
		while ((c = str.lookChar()) != -1 && Lexer.isSpace(c)) {
			str.getChar();
		}
		boolean ok = true;
		String kw = "endstream";
		for (int i = 0; i < kw.length() && ok; ++i) {
			ok = str.getChar() == kw.charAt(i);
		}
		str.setPos(save, 0);
		return ok;
	}

	/**
	 * The position of the first "endstream" at or after pos, less the end of line before it, or
	 * -1.
	 */
	private static int findEndstream(PDFStream str, int pos) {
		int save = str.getPos();
		str.setPos(pos, 0);
		String kw = "endstream";
		int matched = 0, p = pos, found = -1, c;
		while ((c = str.getChar()) != -1) {
			if (c == kw.charAt(matched)) {
				if (++matched == kw.length()) {
					found = p - kw.length() + 1;
					break;
				}
			} else {
				matched = c == kw.charAt(0) ? 1 : 0;
			}
			++p;
		}
		if (found > pos) {
			str.setPos(found - 1, 0);
			if (str.getChar() == '\n') {
				--found;
				str.setPos(found - 1, 0);
				if (found > pos && str.getChar() == '\r') {
					--found;
				}
			} else {
				str.setPos(found - 1, 0);
				if (str.getChar() == '\r') {
					--found;
				}
			}
		}
		str.setPos(save, 0);
		return found;
	}

	private void shift() {
		if (inlineImg > 0) {
			if (inlineImg < 2) {
				++inlineImg;
			} else {
				// in a damaged content stream, an EOF after the image data is returned
				inlineImg = 0;
			}
		} else if (isCmdTok(buf2, "ID")) {
			lexer.skipChar(); // the white space after ID
			inlineImg = 1;
		}
		buf1 = buf2;
		if (inlineImg > 0) {
			buf2 = new PDFObject();
			buf2.type = PDFObject.PDFOBJ_NULL;
		} else {
			buf2 = lexer.getObj();
		}
	}

	PDFStream getStream() {
		return lexer.getStream();
	}

	Lexer getLexer() {
		return lexer;
	}

	int getPos() {
		return lexer.getPos();
	}
}
