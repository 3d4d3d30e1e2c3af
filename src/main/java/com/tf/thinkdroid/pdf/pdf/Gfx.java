/*
 * Content runs through display, which wraps a stream or an array of streams in a Parser. go
 * collects operands and hands each operator to execOp, which updates state and tells out of every
 * change. Forms and annotation appearances go through doForm1, which links in their resources,
 * saves the state and runs a nested display; afterwards it restores the parser, base matrix, state
 * and resources. Two flags carry effects forward: clip, set by W or W*, takes hold when the path
 * ends, and fontChanged makes the next text show resend the font. Operator, key and subtype names
 * are compared with ==, so they match only identical String instances.
 */
package com.tf.thinkdroid.pdf.pdf;

//------------------------------------------------------------------------
// Gfx
//------------------------------------------------------------------------

/**
 * The page content interpreter: runs the operators of content streams, forms, patterns, Type 3
 * glyphs and annotation appearances against a GfxState and hands what they draw to an
 * OutputDev. Line widths and dashes are kept in hundredths, as GfxState expects.
 */
class Gfx {
	/**
	 * Operands beyond 33 before one operator are reported and dropped; the operator still runs.
	 */
	private static final int maxArgs = 33;
	/**
	 * doForm refuses a form once formDepth exceeds 20, so at most 21 forms nest; annotations
	 * entering doForm1 directly are not counted.
	 */
	private static final int maxFormDepth = 20;

	private XRef xref;
	private OutputDev out;
	private boolean subPage;
	/**
	 * The innermost resources; doForm1 links a new one in front, and getNext takes it off again.
	 */
	private GfxResources res;
	private int updateLevel;
	private GfxState state;
	private boolean fontChanged;
	private int clip; // 0 none, 1 normal, 2 even-odd: the clip that the next painting operator sets
	/**
	 * Depth of BX/EX sections; unknown operators are reported only at depth zero.
	 */
	private int ignoreUndef;
	/**
	 * The CTM at the start of the page or of the form being run; doForm1 saves and restores it.
	 */
	private float[] baseMatrix = new float[6];
	private int formDepth;
	/**
	 * The parser of the stream being run; it is null between runs, when getPos reports -1.
	 */
	private Parser parser;

	/**
	 * For a page: the page's resources, the device box and the crop box to clip to (or null).
	 */
	Gfx(XRef xrefA, OutputDev outA, int pageNum, PDFDict resDict, int hDPI, int vDPI,
			PDFRectangle box, PDFRectangle cropBox, int rotate) {
		xref = xrefA;
		subPage = false;
		res = new GfxResources(xref, resDict, null, outA, 0, 0);
		out = outA;
		state = new GfxState(hDPI, vDPI, box, rotate, out.upsideDown());
		fontChanged = false;
		clip = 0;
		ignoreUndef = 0;
		// startPage comes before setDefaultCTM and updateAll, and baseMatrix copies the CTM before
		// any clip or operator changes it.
		out.startPage(pageNum, state);
		out.setDefaultCTM(state.getfloatCTM());
		out.updateAll(state);
		System.arraycopy(state.getfloatCTM(), 0, baseMatrix, 0, 6);
		formDepth = 0;

		if (cropBox != null) {
			// Crop coordinates are in hundredths, so a stored x1 of 7200 becomes 72. The path is
			// cleared after clipping so that the first content path starts empty.
			state.moveTo(cropBox.x1 / 100f, cropBox.y1 / 100f);
			state.lineTo(cropBox.x2 / 100f, cropBox.y1 / 100f);
			state.lineTo(cropBox.x2 / 100f, cropBox.y2 / 100f);
			state.lineTo(cropBox.x1 / 100f, cropBox.y2 / 100f);
			state.closePath();
			state.clip();
			out.clip(state);
			state.clearPath();
		}
	}

	/**
	 * For a sub-page such as a Type 3 glyph; the device space is the box in glyph units.
	 */
	Gfx(XRef xrefA, OutputDev outA, PDFDict resDict, PDFRectangle box, PDFRectangle cropBox) {
		xref = xrefA;
		subPage = true;
		res = new GfxResources(xref, resDict, null, outA, 0, 0);
		out = outA;
		// Fixed at 72 dpi, with no rotation and not upside down; unlike the page constructor, it
		// neither starts a page nor sends the state to the device.
		state = new GfxState(72, 72, box, 0, false);
		fontChanged = false;
		clip = 0;
		ignoreUndef = 0;
		System.arraycopy(state.getfloatCTM(), 0, baseMatrix, 0, 6);
		formDepth = 0;
		if (cropBox != null) {
			state.moveTo(cropBox.x1 / 100f, cropBox.y1 / 100f);
			state.lineTo(cropBox.x2 / 100f, cropBox.y1 / 100f);
			state.lineTo(cropBox.x2 / 100f, cropBox.y2 / 100f);
			state.lineTo(cropBox.x1 / 100f, cropBox.y2 / 100f);
			state.closePath();
			state.clip();
			out.clip(state);
			state.clearPath();
		}
	}

	GfxState getState() {
		return state;
	}

	/**
	 * Ends the page: pops what is still saved and tells the device.
	 */
	void done() {
		// Popping through restoreState sends the device a restore for each save still open; a
		// sub-page ends no device page.
		while (state.hasSaves()) {
			restoreState();
		}
		if (!subPage) {
			out.endPage();
		}
	}

	void display(Object obj) {
		display(obj, true);
	}

	/**
	 * Runs a content stream or an array of them.
	 */
	void display(Object obj, boolean topLevel) {
		if (obj instanceof PDFArray) {
			PDFArray a = (PDFArray) obj;
			for (int i = 0; i < a.getLength(); ++i) {
				// Every element must be a stream before any is run; one bad element drops the
				// whole array.
				if (!(a.get(i) instanceof PDFStream)) {
					PDFError.error(-1, "Weird page contents");
					return;
				}
			}
		} else if (!(obj instanceof PDFStream)) {
			PDFError.error(-1, "Weird page contents");
			return;
		}
		// One parser covers the stream or the whole array. doForm1 keeps the enclosing parser,
		// because this run sets the field to null when it ends.
		parser = new Parser(xref, new Lexer(xref, obj), false);
		go(topLevel);
		parser = null;
	}

	private void go(boolean topLevel) {
		// The operand array is reused; setting numArgs back to zero after each operator is what
		// clears it.
		Object[] args = new Object[maxArgs];
		int numArgs = 0;
		int numCmds = 0;
		Object obj = parser.getObj();
		while (!Parser.isEOF(obj)) {
			if (Parser.isCmd(obj)) {
				String cmd = (String) ((PDFObject) obj).obj;
				execOp(cmd, args, numArgs);
				numArgs = 0;
				// check for a cancel every so often
				if (++numCmds % 200 == 0 && topLevel && out.cancelled()) {
					// Nested form runs pass topLevel as false, so only the page-level loop stops
					// on a cancel.
					break;
				}
			} else if (Parser.isError(obj)) {
				// skip the bad token
			} else if (numArgs < maxArgs) {
				args[numArgs++] = obj;
			} else {
				PDFError.error(getPos(), "Too many args in content stream");
			}
			obj = parser.getObj();
		}
		if (numArgs > 0) {
			// Operands left at the end of the stream are reported and never run.
			PDFError.error(getPos(), "Leftover args in content stream");
		}
	}

	private int getPos() {
		return parser != null ? parser.getPos() : -1;
	}

	private static boolean isNum(Object o) {
		return o instanceof Integer || o instanceof Float;
	}

	private static float num(Object o) {
		return ((Number) o).floatValue();
	}

	private static boolean isName(Object o) {
		// Names keep their leading slash, which is how they are told apart from other strings.
		return o instanceof String && ((String) o).startsWith("/");
	}

	/**
	 * Checks the operand count and kinds: n for a number, s for a string, N for a name, a for an
	 * array, * for anything. A leading + in kinds means at least that many.
	 */
	private boolean checkArgs(String op, Object[] args, int numArgs, String kinds) {
		boolean atLeast = kinds.startsWith("+");
		if (atLeast) {
			kinds = kinds.substring(1);
		}
		int n = kinds.length();
		if (atLeast ? numArgs < n : numArgs != n) {
			// Only too few operands fail here: with an exact count, surplus operands pass and are
			// trimmed below.
			if (numArgs < n || !atLeast && numArgs < n) {
				PDFError.error(getPos(), "Wrong number (" + numArgs + ") of args to '" + op + "' operator");
				return false;
			}
		}
		// extra leading operands are dropped, as in lenient readers
		int off = atLeast ? 0 : numArgs - n;
		// With kinds "nn" and three operands x y z, off is 1, so y and z are checked and moved to
		// slots 0 and 1, and the operator sees y z. With "+nn", off stays 0 and the first two
		// operands are checked.
		for (int i = 0; i < n; ++i) {
			Object a = args[off + i];
			char k = kinds.charAt(i);
			boolean ok = k == '*' || (k == 'n' && isNum(a)) || (k == 's' && a instanceof PDFString)
					|| (k == 'N' && isName(a)) || (k == 'a' && a instanceof PDFArray);
			if (!ok) {
				PDFError.error(getPos(), "Arg #" + i + " to '" + op + "' operator is wrong type");
				return false;
			}
		}
		if (off > 0) {
			// Callers read from a[0] onward, so the kept operands must move to the front.
			System.arraycopy(args, off, args, 0, n);
		}
		return true;
	}

	/**
	 * An operator whose operands fail checkArgs is skipped with an error and changes nothing. sc,
	 * SC, scn and SCN skip the check because their operand count depends on the colour space.
	 */
	private void execOp(String op, Object[] a, int n) {
		// --- graphics state
		if (op == "q") {
			saveState();
		} else if (op == "Q") {
			restoreState();
		} else if (op == "cm") {
			if (checkArgs(op, a, n, "nnnnnn")) {
				opConcat(a);
			}
		} else if (op == "w") {
			if (checkArgs(op, a, n, "n")) {
				// Widths go to GfxState in hundredths: 0.5 becomes 50.
				state.setLineWidth(num(a[0]) * 100f);
				out.updateLineWidth(state);
			}
		} else if (op == "J") {
			if (checkArgs(op, a, n, "n")) {
				// Cap and join styles are truncated to integers.
				state.setLineCap((int) num(a[0]));
				out.updateLineCap(state);
			}
		} else if (op == "j") {
			if (checkArgs(op, a, n, "n")) {
				state.setLineJoin((int) num(a[0]));
				out.updateLineJoin(state);
			}
		} else if (op == "M") {
			if (checkArgs(op, a, n, "n")) {
				state.setMiterLimit(num(a[0]));
				out.updateMiterLimit(state);
			}
		} else if (op == "d") {
			if (checkArgs(op, a, n, "an")) {
				opSetDash((PDFArray) a[0], num(a[1]));
			}
		} else if (op == "i") {
			if (checkArgs(op, a, n, "n")) {
				state.setFlatness((int) num(a[0]));
				out.updateFlatness(state);
			}
		} else if (op == "ri") {
			// rendering intents are not used
		} else if (op == "gs") {
			if (checkArgs(op, a, n, "N")) {
				opSetExtGState((String) a[0]);
			}
		// --- colour
		} else if (op == "g" || op == "G") {
			if (checkArgs(op, a, n, "n")) {
				GfxColor color = new GfxColor();
				color.c[0] = GfxColor.dblToCol(num(a[0]));
				// Lower-case operators set the fill and upper-case ones the stroke; each call
				// makes a new device colour space object.
				setColor(op == "g", new GfxDeviceGrayColorSpace(), color);
			}
		} else if (op == "rg" || op == "RG") {
			if (checkArgs(op, a, n, "nnn")) {
				GfxColor color = new GfxColor();
				for (int i = 0; i < 3; ++i) {
					color.c[i] = GfxColor.dblToCol(num(a[i]));
				}
				setColor(op == "rg", new GfxDeviceRGBColorSpace(), color);
			}
		} else if (op == "k" || op == "K") {
			if (checkArgs(op, a, n, "nnnn")) {
				GfxColor color = new GfxColor();
				for (int i = 0; i < 4; ++i) {
					color.c[i] = GfxColor.dblToCol(num(a[i]));
				}
				setColor(op == "k", new GfxDeviceCMYKColorSpace(), color);
			}
		} else if (op == "cs" || op == "CS") {
			if (checkArgs(op, a, n, "N")) {
				opSetColorSpace(op == "cs", (String) a[0]);
			}
		} else if (op == "sc" || op == "SC" || op == "scn" || op == "SCN") {
			opSetColor(op == "sc" || op == "scn", a, n);
		// --- path construction
		} else if (op == "m") {
			if (checkArgs(op, a, n, "nn")) {
				state.moveTo(num(a[0]), num(a[1]));
			}
		} else if (op == "l") {
			if (checkArgs(op, a, n, "nn")) {
				// A lineto with no current point is reported and skipped, leaving the path
				// unchanged.
				if (!state.isCurPt()) {
					PDFError.error(getPos(), "No current point in lineto");
					return;
				}
				state.lineTo(num(a[0]), num(a[1]));
			}
		} else if (op == "c") {
			if (checkArgs(op, a, n, "nnnnnn")) {
				if (!state.isCurPt()) {
					PDFError.error(getPos(), "No current point in curveto");
					return;
				}
				state.curveTo(num(a[0]), num(a[1]), num(a[2]), num(a[3]), num(a[4]), num(a[5]));
			}
		} else if (op == "v") {
			if (checkArgs(op, a, n, "nnnn")) {
				if (!state.isCurPt()) {
					PDFError.error(getPos(), "No current point in curveto1");
					return;
				}
				// For v the first control point is the current point; for y the second control
				// point equals the end point.
				state.curveTo(state.getCurX(), state.getCurY(), num(a[0]), num(a[1]), num(a[2]), num(a[3]));
			}
		} else if (op == "y") {
			if (checkArgs(op, a, n, "nnnn")) {
				if (!state.isCurPt()) {
					PDFError.error(getPos(), "No current point in curveto2");
					return;
				}
				state.curveTo(num(a[0]), num(a[1]), num(a[2]), num(a[3]), num(a[2]), num(a[3]));
			}
		} else if (op == "re") {
			if (checkArgs(op, a, n, "nnnn")) {
				// A rectangle becomes a closed four-point subpath; a negative width or height just
				// walks the corners the other way.
				float x = num(a[0]), y = num(a[1]), w = num(a[2]), h = num(a[3]);
				state.moveTo(x, y);
				state.lineTo(x + w, y);
				state.lineTo(x + w, y + h);
				state.lineTo(x, y + h);
				state.closePath();
			}
		} else if (op == "h") {
			// Closing with no current point is quietly ignored.
			if (state.isCurPt()) {
				state.closePath();
			}
		// --- path painting
		} else if (op == "n") {
			// Ends the path without painting, which is how a pending W or W* clip takes effect on
			// its own.
			doEndPath();
		} else if (op == "S" || op == "s") {
			if (op == "s" && state.isCurPt()) {
				state.closePath();
			}
			// Painting happens only when there is a path, but doEndPath runs regardless, so any
			// pending clip and the path reset still happen.
			if (state.isCurPt() || state.isPath()) {
				if (state.getStrokeColorSpace().getMode() == GfxColorSpace.csPattern) {
					doPatternFill(false, false);
				} else {
					out.stroke(state);
				}
			}
			doEndPath();
		} else if (op == "f" || op == "F" || op == "f*") {
			// F is treated exactly as f.
			boolean eo = op == "f*";
			if (state.isCurPt() || state.isPath()) {
				if (state.getFillColorSpace().getMode() == GfxColorSpace.csPattern) {
					doPatternFill(true, eo);
				} else if (eo) {
					out.eoFill(state, true);
				} else {
					out.fill(state, true);
				}
			}
			doEndPath();
		} else if (op == "B" || op == "B*" || op == "b" || op == "b*") {
			boolean eo = op.endsWith("*");
			if (op.startsWith("b") && state.isCurPt()) {
				state.closePath();
			}
			if (state.isCurPt() || state.isPath()) {
				// When either side is a pattern, fill and stroke are done as two calls, fill first
				// so the stroke lies on top; otherwise one combined call draws both.
				if (state.getFillColorSpace().getMode() == GfxColorSpace.csPattern
						|| state.getStrokeColorSpace().getMode() == GfxColorSpace.csPattern) {
					if (state.getFillColorSpace().getMode() == GfxColorSpace.csPattern) {
						doPatternFill(true, eo);
					} else if (eo) {
						out.eoFill(state, true);
					} else {
						out.fill(state, true);
					}
					if (state.getStrokeColorSpace().getMode() == GfxColorSpace.csPattern) {
						doPatternFill(false, false);
					} else {
						out.stroke(state);
					}
				} else if (eo) {
					out.eoFillStroke(state, true);
				} else {
					out.fillStroke(state, true);
				}
			}
			doEndPath();
		} else if (op == "sh") {
			if (checkArgs(op, a, n, "N")) {
				opShFill((String) a[0]);
			}
		// --- clipping
		} else if (op == "W") {
			// The clip is only recorded here; doEndPath applies it after the painting operator
			// that ends the path.
			clip = 1;
		} else if (op == "W*") {
			clip = 2;
		// --- text objects and state
		} else if (op == "BT") {
			// The text matrix and line start go back to identity and the origin; fontChanged makes
			// the next show resend the font.
			state.setTextMat(1, 0, 0, 1, 0, 0);
			state.textMoveTo(0, 0);
			out.updateTextMat(state);
			out.updateTextPos(state);
			fontChanged = true;
		} else if (op == "ET") {
			out.endTextObject(state);
		} else if (op == "Tc") {
			if (checkArgs(op, a, n, "n")) {
				state.setCharSpace(num(a[0]));
				out.updateCharSpace(state);
			}
		} else if (op == "Tw") {
			if (checkArgs(op, a, n, "n")) {
				state.setWordSpace(num(a[0]));
				out.updateWordSpace(state);
			}
		} else if (op == "Tz") {
			if (checkArgs(op, a, n, "n")) {
				state.setHorizScaling(num(a[0]));
				out.updateHorizScaling(state);
				fontChanged = true;
			}
		} else if (op == "TL") {
			if (checkArgs(op, a, n, "n")) {
				state.setLeading(num(a[0]));
			}
		} else if (op == "Tf") {
			if (checkArgs(op, a, n, "Nn")) {
				opSetFont((String) a[0], num(a[1]));
			}
		} else if (op == "Tr") {
			if (checkArgs(op, a, n, "n")) {
				state.setRender((int) num(a[0]));
				out.updateRender(state);
			}
		} else if (op == "Ts") {
			if (checkArgs(op, a, n, "n")) {
				state.setRise(num(a[0]));
				out.updateRise(state);
			}
		// --- text positioning
		} else if (op == "Td") {
			if (checkArgs(op, a, n, "nn")) {
				textMove(num(a[0]), num(a[1]));
			}
		} else if (op == "TD") {
			if (checkArgs(op, a, n, "nn")) {
				// TD also sets the leading to minus ty: TD 0 -14 sets a leading of 14 and moves
				// down 14.
				state.setLeading(-num(a[1]));
				textMove(num(a[0]), num(a[1]));
			}
		} else if (op == "Tm") {
			if (checkArgs(op, a, n, "nnnnnn")) {
				state.setTextMat(num(a[0]), num(a[1]), num(a[2]), num(a[3]), num(a[4]), num(a[5]));
				state.textMoveTo(0, 0);
				out.updateTextMat(state);
				out.updateTextPos(state);
				fontChanged = true;
			}
		} else if (op == "T*") {
			// T* moves to the next line by the current leading.
			textMove(0, -state.getLeading());
		// --- text showing
		} else if (op == "Tj") {
			if (checkArgs(op, a, n, "s")) {
				showText(((PDFString) a[0]).getString());
			}
		} else if (op == "'") {
			if (checkArgs(op, a, n, "s")) {
				textMove(0, -state.getLeading());
				showText(((PDFString) a[0]).getString());
			}
		} else if (op == "\"") {
			if (checkArgs(op, a, n, "nns")) {
				// The " operator takes word spacing from its first operand and character spacing
				// from its second, then moves to the next line.
				state.setWordSpace(num(a[0]));
				state.setCharSpace(num(a[1]));
				out.updateWordSpace(state);
				out.updateCharSpace(state);
				textMove(0, -state.getLeading());
				showText(((PDFString) a[2]).getString());
			}
		} else if (op == "TJ") {
			if (checkArgs(op, a, n, "a")) {
				opShowSpaceText((PDFArray) a[0]);
			}
		// --- Type 3 glyphs
		} else if (op == "d0") {
			if (checkArgs(op, a, n, "nn")) {
				out.type3D0(state, num(a[0]), num(a[1]));
			}
		} else if (op == "d1") {
			if (checkArgs(op, a, n, "nnnnnn")) {
				out.type3D1(state, num(a[0]), num(a[1]), num(a[2]), num(a[3]), num(a[4]), num(a[5]));
			}
		// --- XObjects and inline images
		} else if (op == "Do") {
			if (checkArgs(op, a, n, "N")) {
				opXObject((String) a[0]);
			}
		} else if (op == "BI") {
			opBeginImage();
		// --- marked content and compatibility sections
		} else if (op == "BX") {
			// BX sections nest; an EX with no open section is ignored.
			++ignoreUndef;
		} else if (op == "EX") {
			if (ignoreUndef > 0) {
				--ignoreUndef;
			}
		} else if (op == "BMC" || op == "BDC" || op == "EMC" || op == "MP" || op == "DP") {
			// marked content does not change the drawing
		} else if (ignoreUndef == 0) {
			PDFError.error(getPos(), "Unknown operator '" + op + "'");
		}
	}

	//----- graphics state

	void saveState() {
		// The device sees the state being saved before the copy is pushed.
		out.saveState(state);
		state = state.save();
	}

	void restoreState() {
		// After popping, updateAll resends every setting, so the device matches whatever the
		// restored state holds.
		state = state.restore();
		out.restoreState(state);
		out.updateAll(state);
	}

	private void opConcat(Object[] a) {
		state.concatCTM(num(a[0]), num(a[1]), num(a[2]), num(a[3]), num(a[4]), num(a[5]));
		out.updateCTM(state, num(a[0]), num(a[1]), num(a[2]), num(a[3]), num(a[4]), num(a[5]));
		// A new CTM changes how text is placed, so the font is resent at the next show.
		fontChanged = true;
	}

	private void opSetDash(PDFArray a, float phase) {
		int length = a.getLength();
		float[] dash = null;
		// An empty array gives a null dash, and entries that are not numbers count as 0. For
		// example, [3 2] with phase 1 becomes 300 and 200 with phase 100.
		if (length != 0) {
			dash = new float[length];
			for (int i = 0; i < length; ++i) {
				Object o = a.get(i);
				dash[i] = isNum(o) ? num(o) * 100f : 0;
			}
		}
		state.setLineDash(dash, phase * 100f);
		out.updateLineDash(state);
	}

	private void opSetExtGState(String name) {
		Object obj = res.lookupGState(name);
		if (!(obj instanceof PDFDict)) {
			PDFError.error(getPos(), "ExtGState '" + name + "' is wrong type");
			return;
		}
		PDFDict d = (PDFDict) obj;
		Object o;
		// Each key is applied on its own and absent keys leave the state alone; a blend mode that
		// parseBlendMode cannot read is skipped.
		if ((o = d.lookup("/BM")) != null) {
			Integer mode = state.parseBlendMode(o);
			if (mode != null) {
				state.setBlendMode(mode.intValue());
				out.updateBlendMode(state);
			}
		}
		if (isNum(o = d.lookup("/ca"))) {
			state.setFillOpacity(num(o));
			out.updateFillOpacity(state);
		}
		if (isNum(o = d.lookup("/CA"))) {
			state.setStrokeOpacity(num(o));
			out.updateStrokeOpacity(state);
		}
		if ((o = d.lookup("/op")) instanceof Boolean) {
			state.setFillOverprint(((Boolean) o).booleanValue());
			out.updateFillOverprint(state);
		}
		if ((o = d.lookup("/OP")) instanceof Boolean) {
			state.setStrokeOverprint(((Boolean) o).booleanValue());
			out.updateStrokeOverprint(state);
		}
		if (isNum(o = d.lookup("/LW"))) {
			state.setLineWidth(num(o) * 100f);
			out.updateLineWidth(state);
		}
		if (isNum(o = d.lookup("/LC"))) {
			state.setLineCap((int) num(o));
			out.updateLineCap(state);
		}
		if (isNum(o = d.lookup("/LJ"))) {
			state.setLineJoin((int) num(o));
			out.updateLineJoin(state);
		}
		if (isNum(o = d.lookup("/ML"))) {
			state.setMiterLimit(num(o));
			out.updateMiterLimit(state);
		}
		// D must be a two-element array holding the dash array and a phase.
		if ((o = d.lookup("/D")) instanceof PDFArray && ((PDFArray) o).getLength() == 2
				&& ((PDFArray) o).get(0) instanceof PDFArray && isNum(((PDFArray) o).get(1))) {
			opSetDash((PDFArray) ((PDFArray) o).get(0), num(((PDFArray) o).get(1)));
		}
		if ((o = d.lookup("/SA")) instanceof Boolean) {
			state.setStrokeAdjust(((Boolean) o).booleanValue());
			out.updateStrokeAdjust(state);
		}
		if ((o = d.lookup("/Font")) instanceof PDFArray && ((PDFArray) o).getLength() == 2) {
			// getNF keeps the reference so the font can be cached by object number, while get
			// resolves the dictionary the font is built from.
			Object fontRef = ((PDFArray) o).getNF(0);
			Object size = ((PDFArray) o).get(1);
			Object fontDict = ((PDFArray) o).get(0);
			if (fontRef instanceof PDFRef && fontDict instanceof PDFDict && isNum(size)) {
				GfxFont font = (GfxFont) xref.objCacheGet(((PDFRef) fontRef).getNum());
				if (font == null) {
					font = GfxFont.makeFont(xref, "gs", (PDFRef) fontRef, (PDFDict) fontDict);
					xref.objCachePut(((PDFRef) fontRef).getNum(), font);
				}
				if (font != null) {
					state.setFont(font, num(size));
					out.updateFont(state);
					fontChanged = true;
				}
			}
		}
	}

	//----- colour

	private void setColor(boolean fill, GfxColorSpace cs, GfxColor color) {
		if (fill) {
			// A device colour clears any pattern; the space is set and sent before the colour.
			state.setFillPattern(null);
			state.setFillColorSpace(cs);
			out.updateFillColorSpace(state);
			state.setFillColor(color);
			out.updateFillColor(state);
		} else {
			state.setStrokePattern(null);
			state.setStrokeColorSpace(cs);
			out.updateStrokeColorSpace(state);
			state.setStrokeColor(color);
			out.updateStrokeColor(state);
		}
	}

	private GfxColorSpace lookupColorSpace(String name) {
		// The unresolved lookup keeps references, which the ref cache uses. Otherwise the name
		// cache is keyed by the resolved value or, when the resources lack the name, by the name
		// itself.
		Object obj = res.lookupColorSpaceNF(name);
		if (obj instanceof PDFRef) {
			return res.getColorSpaceViaRefCache((PDFRef) obj);
		}
		return res.getColorSpaceViaNameCache(obj != null ? obj : name);
	}

	private void opSetColorSpace(boolean fill, String name) {
		GfxColorSpace cs = lookupColorSpace(name);
		if (cs == null) {
			PDFError.error(getPos(), "Bad color space (fill)");
			return;
		}
		// Choosing a space also sets its default colour.
		setColor(fill, cs, cs.getDefaultColor());
	}

	private void opSetColor(boolean fill, Object[] a, int n) {
		GfxColorSpace cs = fill ? state.getFillColorSpace() : state.getStrokeColorSpace();
		GfxColor color = new GfxColor();
		if (cs.getMode() == GfxColorSpace.csPattern) {
			// the last operand names the pattern; numbers before it colour an uncoloured one
			for (int i = 0; i < n && i < GfxColor.maxComps; ++i) {
				if (isNum(a[i])) {
					color.c[i] = GfxColor.dblToCol(num(a[i]));
				}
			}
			// Example: 0.5 /P1 scn sets component 0 to 0.5 and installs pattern P1; if the last
			// operand is not a name, nothing changes.
			if (n > 0 && isName(a[n - 1])) {
				GfxPattern pattern = res.lookupPattern((String) a[n - 1]);
				if (fill) {
					state.setFillColor(color);
					out.updateFillColor(state);
					state.setFillPattern(pattern);
				} else {
					state.setStrokeColor(color);
					out.updateStrokeColor(state);
					state.setStrokePattern(pattern);
				}
			}
			return;
		}
		if (n != cs.getNComps()) {
			// A wrong count is reported, but the operands given are still applied; operands that
			// are not numbers are skipped.
			PDFError.error(getPos(), "Incorrect number of arguments in color operator");
		}
		for (int i = 0; i < n && i < GfxColor.maxComps; ++i) {
			if (isNum(a[i])) {
				color.c[i] = GfxColor.dblToCol(num(a[i]));
			}
		}
		if (fill) {
			state.setFillColor(color);
			out.updateFillColor(state);
		} else {
			state.setStrokeColor(color);
			out.updateStrokeColor(state);
		}
	}

	//----- path painting

	private void doEndPath() {
		// The clip is applied only when a current point exists, but the pending flag is cleared
		// either way.
		if (state.isCurPt() && clip != 0) {
			state.clip();
			if (clip == 1) {
				out.clip(state);
			} else {
				out.eoClip(state);
			}
		}
		clip = 0;
		// the path object stays with the saved states; a new one starts here
		state.setPath(new GfxPath());
	}

	/**
	 * Fills (or strokes) the current path with the pattern's underlying look: tiling patterns go
	 * to the device, shading patterns are filled with their first colour.
	 */
	private void doPatternFill(boolean fill, boolean eo) {
		GfxPattern pattern = fill ? state.getFillPattern() : state.getStrokePattern();
		if (pattern instanceof GfxTilingPattern) {
			GfxTilingPattern tp = (GfxTilingPattern) pattern;
			// The clip for the pattern lives in a saved state, so restoreState removes it
			// afterwards; the clip box goes to the device truncated to whole units.
			saveState();
			state.clip();
			if (eo) {
				out.eoClip(state);
			} else {
				out.clip(state);
			}
			GfxBBox box = state.getUserClipBBox();
			float[] m = tp.getMatrix();
			out.tilingPatternFill(state, tp.getContentStream(), tp.getPaintType(), tp.getResDict(), m,
					tp.getBBox(), (int) box.xMin, (int) box.yMin, (int) box.xMax, (int) box.yMax,
					tp.getXStep(), tp.getYStep());
			restoreState();
		} else if (pattern instanceof GfxShadingPattern) {
			// Shading patterns are painted flat with shadingColor, inside a saved state so that
			// the fill space and colour revert.
			GfxShading shading = ((GfxShadingPattern) pattern).getShading();
			if (shading != null) {
				saveState();
				GfxColorSpace cs = shading.getColorSpace();
				GfxColor color = shadingColor(shading);
				if (cs != null && color != null) {
					state.setFillColorSpace(cs);
					state.setFillColor(color);
					out.updateFillColor(state);
					if (eo) {
						out.eoFill(state, true);
					} else {
						out.fill(state, true);
					}
				}
				restoreState();
			}
		}
	}

	/**
	 * One colour standing for a shading: the middle of an axial or radial blend, else its
	 * background.
	 */
	private static GfxColor shadingColor(GfxShading shading) {
		// Axial and radial blends are sampled at the middle of their domain: a domain of 0 to 1
		// gives t = 0.5.
		if (shading instanceof GfxAxialShading) {
			GfxAxialShading s = (GfxAxialShading) shading;
			return s.getColor((s.getDomain0() + s.getDomain1()) / 2.0);
		} else if (shading instanceof GfxRadialShading) {
			GfxRadialShading s = (GfxRadialShading) shading;
			return s.getColor((s.getDomain0() + s.getDomain1()) / 2.0);
		}
		// Patch meshes use the first colour of their first patch. Anything else falls back to the
		// background, which may be null, so callers check for it.
		if (shading instanceof GfxPatchMeshShading && ((GfxPatchMeshShading) shading).getNPatches() > 0) {
			GfxPatchMeshShading s = (GfxPatchMeshShading) shading;
			return s.getParameterizedColor(s.getPatch(0).color[0]);
		}
		return shading.getBackground();
	}

	private void opShFill(String name) {
		GfxShading shading = res.lookupShading(name);
		// Nothing is done without a shading, or when the device skips non-text content.
		if (shading == null || !out.needNonText()) {
			return;
		}
		saveState();
		// the clip region, in user space, filled with the shading's first colour
		GfxBBox box = state.getUserClipBBox();
		// A shading with its own box is limited to where that box overlaps the clip.
		if (shading.getHasBBox()) {
			GfxBBox b = shading.getBBox();
			box = new GfxBBox(Math.max(box.xMin, b.xMin), Math.max(box.yMin, b.yMin),
					Math.min(box.xMax, b.xMax), Math.min(box.yMax, b.yMax));
		}
		boolean done = false;
		// The device's own shaded fill is tried first; the flat fill below runs only if it was not
		// used or returned false.
		if (shading instanceof GfxAxialShading && out.useShadedFills()) {
			done = out.axialShadedFill(state, (GfxAxialShading) shading);
		} else if (shading instanceof GfxRadialShading && out.useShadedFills()) {
			done = out.radialShadedFill(state, (GfxRadialShading) shading);
		} else if (shading instanceof GfxFunctionShading && out.useShadedFills()) {
			done = out.functionShadedFill(state, (GfxFunctionShading) shading);
		}
		GfxColor color = shadingColor(shading);
		// An empty overlap, or no colour, draws nothing.
		if (!done && color != null && box.xMax > box.xMin && box.yMax > box.yMin) {
			state.setFillColorSpace(shading.getColorSpace());
			state.setFillColor(color);
			out.updateFillColor(state);
			state.moveTo(box.xMin, box.yMin);
			state.lineTo(box.xMax, box.yMin);
			state.lineTo(box.xMax, box.yMax);
			state.lineTo(box.xMin, box.yMax);
			state.closePath();
			out.fill(state, true);
			// The rectangle is dropped from the path before restoreState.
			state.setPath(new GfxPath());
		}
		restoreState();
	}

	//----- text

	private void textMove(float tx, float ty) {
		// Offsets are added to the line position kept in state, not to the current point: with the
		// line at 100, 700, Td 0 -14 goes to 100, 686.
		tx += state.getLineX();
		ty += state.getLineY();
		state.textMoveTo(tx, ty);
		out.updateTextPos(state);
	}

	private void opSetFont(String name, float size) {
		GfxFont font = res.lookupFont(name);
		if (font == null) {
			// An unknown font name leaves the current font in place.
			return;
		}
		state.setFont(font, size);
		out.updateFont(state);
		fontChanged = true;
	}

	private void opShowSpaceText(PDFArray a) {
		if (state.getFont() == null) {
			PDFError.error(getPos(), "No font in show/space");
			return;
		}
		// Vertical fonts shift along y; others shift along x, scaled by horizontal scaling.
		boolean vertical = state.getFont().getWMode() != 0;
		for (int i = 0; i < a.getLength(); ++i) {
			Object o = a.get(i);
			if (isNum(o)) {
				// a number moves back by thousandths of the font size
				float d = -num(o) * 0.001f * state.getFontSize();
				// With font size 12, -250 gives d = 3 and moves forward three units; 250 moves
				// back three.
				if (vertical) {
					state.textShift(0, d);
				} else {
					state.textShift(d * state.getHorizScaling(), 0);
				}
				out.updateTextShift(state, num(o));
			} else if (o instanceof PDFString) {
				showText(((PDFString) o).getString());
			}
		}
	}

	/**
	 * Draws each character of s at the current point and moves the point past it.
	 */
	private void showText(String s) {
		GfxFont font = state.getFont();
		if (font == null) {
			PDFError.error(getPos(), "No font in show");
			return;
		}
		// The font is resent once after a change, at the first show that follows.
		if (fontChanged) {
			out.updateFont(state);
			fontChanged = false;
		}
		out.beginStringOp(state);
		out.beginString(state, s);

		boolean vertical = font.getWMode() != 0;
		float fontSize = state.getFontSize();
		float charSpace = state.getCharSpace();
		float wordSpace = state.getWordSpace();
		float horizScaling = state.getHorizScaling();
		// Type 5 fonts take widths through their own font matrix instead of thousandths of a unit,
		// and their glyphs are drawn with drawCharType3.
		float[] fontMat = font.getType() == 5 ? font.getFontMatrix() : null;
		FPoint rise = state.textTransformDelta(0, state.getRise());
		GfxFontChar gfc = new GfxFontChar();
		int len = s.length();
		int i = 0;
		while (i < len) {
			font.getNextChar(gfc, s, i, len - i);
			// Stops when the font consumes no bytes, which would otherwise loop forever.
			if (gfc.n <= 0) {
				break;
			}
			float tdx, tdy, ox, oy;
			if (vertical) {
				tdx = 0;
				tdy = gfc.dy * 0.001f * fontSize + charSpace;
				if (gfc.n == 1 && s.charAt(i) == ' ') {
					tdy += wordSpace;
				}
				ox = gfc.originX * 0.001f * fontSize;
				oy = gfc.originY * 0.001f * fontSize;
			} else {
				float w = fontMat != null ? gfc.dx * fontMat[0] : gfc.dx * 0.001f;
				// Example: width 500, size 12 and no spacing give 500 × 0.001 × 12 = 6 before
				// horizontal scaling.
				tdx = w * fontSize + charSpace;
				// Word spacing is added only for a one-byte code that is a space.
				if (gfc.n == 1 && s.charAt(i) == ' ') {
					tdx += wordSpace;
				}
				tdx *= horizScaling;
				tdy = 0;
				ox = oy = 0;
			}
			FPoint d = state.textTransformDelta(tdx, tdy);
			FPoint o = state.textTransformDelta(ox, oy);
			// The code is passed as the Unicode value when the font maps none.
			char u = gfc.uLen > 0 ? (char) gfc.u[0] : (char) gfc.code;
			float x = state.getCurX() + rise.x;
			float y = state.getCurY() + rise.y;
			if (fontMat != null) {
				out.drawCharType3(state, x, y, d.x, d.y, o.x, o.y, (char) gfc.code, gfc.n, u, mulFontMatrix(fontMat, fontSize));
			} else {
				out.drawChar(state, x, y, d.x, d.y, o.x, o.y, (char) gfc.code, gfc.n, u);
			}
			// Advancing the text position after each draw keeps later characters and the next show
			// in step.
			state.shift(d.x, d.y);
			i += gfc.n;
		}
		out.endString(state);
		out.endStringOp(state);
	}

	/**
	 * The Type 3 glyph matrix: the font matrix scaled by the font size and taken through the
	 * text matrix.
	 */
	private float[] mulFontMatrix(float[] fm, float fontSize) {
		float[] tm = state.getTextMat();
		float[] m = new float[6];
		// Horizontal scaling applies only to the first column; the translation is copied unscaled.
		m[0] = (fm[0] * tm[0] + fm[1] * tm[2]) * fontSize * state.getHorizScaling();
		m[1] = (fm[0] * tm[1] + fm[1] * tm[3]) * fontSize * state.getHorizScaling();
		m[2] = (fm[2] * tm[0] + fm[3] * tm[2]) * fontSize;
		m[3] = (fm[2] * tm[1] + fm[3] * tm[3]) * fontSize;
		m[4] = fm[4];
		m[5] = fm[5];
		return m;
	}

	//----- XObjects

	private void opXObject(String name) {
		Object obj = res.lookupXObject(name);
		if (!(obj instanceof PDFStream)) {
			PDFError.error(getPos(), "XObject '" + name + "' is wrong type");
			return;
		}
		PDFStream str = (PDFStream) obj;
		Object type = str.getDict().lookup("/Subtype");
		// Images are skipped entirely when the device needs no non-text content; the unresolved
		// reference lets caches key on it.
		if (type == "/Image") {
			if (out.needNonText()) {
				doImage(res.lookupXObjectNF(name), str, false);
			}
		} else if (type == "/Form") {
			doForm(str);
		} else if (type == "/PS") {
			// PostScript XObjects are for printers only
		} else if (isName(type)) {
			PDFError.error(getPos(), "Unknown XObject subtype '" + type + "'");
		} else {
			PDFError.error(getPos(), "XObject subtype is missing or wrong type");
		}
	}

	private static Object lookup2(PDFDict dict, String key, String shortKey) {
		Object o = dict.lookup(key);
		// The full key wins; the short form, as used in inline images, is tried only when the full
		// key is absent.
		return o == null && shortKey != null ? dict.lookup(shortKey) : o;
	}

	private void doImage(Object ref, PDFStream str, boolean inlineImg) {
		PDFDict dict = str.getDict();
		Object o = lookup2(dict, "/Width", "/W");
		Object o2 = lookup2(dict, "/Height", "/H");
		if (!(o instanceof Integer) || !(o2 instanceof Integer)) {
			PDFError.error(getPos(), "Bad image parameters");
			return;
		}
		int width = ((Integer) o).intValue();
		int height = ((Integer) o2).intValue();
		if (width < 1 || height < 1) {
			PDFError.error(getPos(), "Bad image parameters");
			return;
		}
		o = lookup2(dict, "/ImageMask", "/IM");
		boolean mask = o instanceof Boolean && ((Boolean) o).booleanValue();
		o = lookup2(dict, "/BitsPerComponent", "/BPC");
		// Without BitsPerComponent, a mask defaults to 1 and other images to 0, which fails below
		// unless the stream is JPX, which gets 8.
		int bits = o instanceof Integer ? ((Integer) o).intValue() : mask ? 1 : 0;

		if (mask) {
			if (bits != 1) {
				PDFError.error(getPos(), "Bad image parameters");
				return;
			}
			boolean invert = false;
			o = lookup2(dict, "/Decode", "/D");
			if (o instanceof PDFArray && ((PDFArray) o).get(0) instanceof Integer) {
				// A Decode array starting with 1 inverts the mask.
				invert = ((Integer) ((PDFArray) o).get(0)).intValue() == 1;
			}
			out.drawImageMask(state, ref, str, width, height, invert, inlineImg, true);
			return;
		}

		Object csObj = lookup2(dict, "/ColorSpace", "/CS");
		GfxColorSpace cs = null;
		if (isName(csObj)) {
			cs = lookupColorSpace((String) csObj);
		} else if (csObj instanceof PDFArray || csObj instanceof PDFDict) {
			// The unresolved value is looked up so that a referenced space can come from the ref
			// cache.
			Object csNF = dict.lookupNF("/ColorSpace");
			cs = csNF instanceof PDFRef ? res.getColorSpaceViaRefCache((PDFRef) csNF) : GfxColorSpace.parse(csObj);
		} else if (str instanceof JPXStream) {
			cs = new GfxDeviceRGBColorSpace();
		}
		if (bits == 0 && str instanceof JPXStream) {
			bits = 8;
		}
		if (cs == null || bits == 0) {
			PDFError.error(getPos(), "Bad image parameters");
			return;
		}
		Object decode = lookup2(dict, "/Decode", "/D");
		GfxImageColorMap colorMap;
		try {
			// Only referenced images use the colour map cache; inline images, which have no
			// reference, build a new map each time.
			colorMap = ref instanceof PDFRef ? xref.colorMapCacheGet(ref) : null;
			if (colorMap == null) {
				colorMap = new GfxImageColorMap(bits, decode, cs);
				if (ref instanceof PDFRef) {
					xref.colorMapCachePut(ref, colorMap);
				}
			}
		} catch (SyntaxException e) {
			PDFError.error(getPos(), e.getMessage());
			return;
		}

		Object maskObj = dict.lookup("/Mask");
		Object sMaskObj = dict.lookup("/SMask");
		// A soft mask takes precedence over Mask. A soft mask or mask stream whose size is missing
		// falls through to a plain drawImage.
		if (sMaskObj instanceof PDFStream) {
			PDFStream maskStr = (PDFStream) sMaskObj;
			PDFDict md = maskStr.getDict();
			Object mw = lookup2(md, "/Width", "/W"), mh = lookup2(md, "/Height", "/H");
			Object mb = lookup2(md, "/BitsPerComponent", "/BPC");
			GfxColorSpace mcs = GfxColorSpace.parse(lookup2(md, "/ColorSpace", "/CS"));
			if (mw instanceof Integer && mh instanceof Integer && mb instanceof Integer && mcs != null) {
				try {
					GfxImageColorMap maskColorMap = new GfxImageColorMap(((Integer) mb).intValue(),
							lookup2(md, "/Decode", "/D"), mcs);
					out.drawSoftMaskedImage(out.pdfObserver, state, ref, str, width, height, colorMap, maskStr,
							((Integer) mw).intValue(), ((Integer) mh).intValue(), maskColorMap, true);
					return;
				} catch (SyntaxException e) {
					PDFError.error(getPos(), e.getMessage());
				}
			}
		} else if (maskObj instanceof PDFStream) {
			PDFStream maskStr = (PDFStream) maskObj;
			PDFDict md = maskStr.getDict();
			Object mw = lookup2(md, "/Width", "/W"), mh = lookup2(md, "/Height", "/H");
			Object md1 = lookup2(md, "/Decode", "/D");
			boolean maskInvert = md1 instanceof PDFArray && ((PDFArray) md1).get(0) instanceof Integer
					&& ((Integer) ((PDFArray) md1).get(0)).intValue() == 1;
			if (mw instanceof Integer && mh instanceof Integer) {
				out.drawMaskedImage(state, ref, str, width, height, colorMap, maskStr,
						((Integer) mw).intValue(), ((Integer) mh).intValue(), maskInvert, true);
				return;
			}
		} else if (maskObj instanceof PDFArray) {
			PDFArray ma = (PDFArray) maskObj;
			int[] maskColors = new int[ma.getLength()];
			for (int i = 0; i < maskColors.length; ++i) {
				Object m = ma.get(i);
				// Colour key ranges: entries that are not integers become 0.
				maskColors[i] = m instanceof Integer ? ((Integer) m).intValue() : 0;
			}
			out.drawImage(state, ref, str, width, height, colorMap, maskColors, inlineImg, true);
			return;
		}
		out.drawImage(state, ref, str, width, height, colorMap, null, inlineImg, true);
	}

	private void doForm(PDFStream str) {
		if (formDepth > maxFormDepth) {
			// Nesting that goes too deep is dropped without an error.
			return;
		}
		PDFDict dict = str.getDict();
		Object o = dict.lookup("/FormType");
		if (o instanceof Integer && ((Integer) o).intValue() != 1) {
			// An unknown form type is reported, but the form is still drawn.
			PDFError.error(getPos(), "Unknown form type");
		}
		float[] bbox = floats(dict.lookup("/BBox"), 4);
		if (bbox == null) {
			PDFError.error(getPos(), "Bad form bounding box");
			return;
		}
		float[] m = floats(dict.lookup("/Matrix"), 6);
		if (m == null) {
			m = new float[] { 1, 0, 0, 1, 0, 0 };
		}
		Object resObj = dict.lookup("/Resources");
		// Without its own resources, the form still gets a GfxResources linked to the enclosing
		// one.
		PDFDict resDict = resObj instanceof PDFDict ? (PDFDict) resObj : null;
		++formDepth;
		doForm1(str, resDict, m, bbox);
		--formDepth;
	}

	private static float[] floats(Object o, int n) {
		// Null unless o is an array of exactly n numbers.
		if (!(o instanceof PDFArray) || ((PDFArray) o).getLength() != n) {
			return null;
		}
		float[] f = new float[n];
		for (int i = 0; i < n; ++i) {
			Object v = ((PDFArray) o).get(i);
			if (!isNum(v)) {
				return null;
			}
			f[i] = num(v);
		}
		return f;
	}

	/**
	 * Runs a form's (or appearance's) content in a saved state, its matrix applied and its box
	 * clipped.
	 */
	private void doForm1(PDFStream str, PDFDict resDict, float[] matrix, float[] bbox) {
		// Resources are pushed before the save and popped after the restore, so the form's lookups
		// and state changes end with it.
		res = new GfxResources(xref, resDict, res, out, 0, 0);
		saveState();
		state.concatCTM(matrix[0], matrix[1], matrix[2], matrix[3], matrix[4], matrix[5]);
		out.updateCTM(state, matrix[0], matrix[1], matrix[2], matrix[3], matrix[4], matrix[5]);

		// The bbox is clipped in the form's space, after its matrix is applied, and then the path
		// is cleared.
		state.moveTo(bbox[0], bbox[1]);
		state.lineTo(bbox[2], bbox[1]);
		state.lineTo(bbox[2], bbox[3]);
		state.lineTo(bbox[0], bbox[3]);
		state.closePath();
		state.clip();
		out.clip(state);
		state.setPath(new GfxPath());

		float[] oldBaseMatrix = baseMatrix.clone();
		System.arraycopy(state.getfloatCTM(), 0, baseMatrix, 0, 6);

		Parser oldParser = parser;
		display(str, false);
		// display sets parser to null when done, so the enclosing run's parser must be put back
		// before its loop reads on.
		parser = oldParser;

		System.arraycopy(oldBaseMatrix, 0, baseMatrix, 0, 6);
		restoreState();
		res = res.getNext();
	}

	/**
	 * Reads an inline image's dictionary up to ID and draws its data, which follows in the
	 * content stream up to EI.
	 */
	private void opBeginImage() {
		PDFDict dict = new PDFDict(xref);
		Object obj = parser.getObj();
		// Reads key and value pairs until ID; keys that are not names are reported and skipped.
		while (!Parser.isCmd(obj, "ID") && !Parser.isEOF(obj)) {
			if (!isName(obj)) {
				PDFError.error(getPos(), "Inline image dictionary key must be a name object");
				obj = parser.getObj();
				continue;
			}
			String key = (String) obj;
			Object val = parser.getObj();
			// A missing value ends the dictionary early.
			if (Parser.isEOF(val) || Parser.isError(val)) {
				break;
			}
			dict.add(key, expandInlineName(key, val));
			obj = parser.getObj();
		}
		if (Parser.isEOF(obj)) {
			PDFError.error(getPos(), "End of file in inline image");
			return;
		}
		// The image data is read straight from the content stream, then filtered as the dictionary
		// says.
		PDFStream str = new EmbedStream(parser.getStream(), parser.getLexer(), dict, false, 0);
		str = str.addFilters(dict);
		if (out.needNonText()) {
			doImage(null, str, true);
		} else {
			// Even when images are not drawn, the data is read through so that the scan below
			// starts after it.
			skipInlineImage(str, dict);
		}
		// read up to EI
		int c1 = parser.getStream() != null ? parser.getLexer().getRawChar() : -1;
		int c2 = parser.getLexer().getRawChar();
		// Scans raw characters for the first E followed by I, or for the end of the stream.
		while (!(c1 == 'E' && c2 == 'I') && c2 != -1) {
			c1 = c2;
			c2 = parser.getLexer().getRawChar();
		}
	}

	/**
	 * Inline images abbreviate filter and colour space names.
	 */
	private static Object expandInlineName(String key, Object val) {
		if (!isName(val)) {
			return val;
		}
		// Keys and values are matched with ==, like operators.
		if (key == "/F" || key == "/Filter") {
			if (val == "/AHx") return "/ASCIIHexDecode";
			if (val == "/A85") return "/ASCII85Decode";
			if (val == "/LZW") return "/LZWDecode";
			if (val == "/Fl") return "/FlateDecode";
			if (val == "/RL") return "/RunLengthDecode";
			if (val == "/CCF") return "/CCITTFaxDecode";
			if (val == "/DCT") return "/DCTDecode";
		} else if (key == "/CS" || key == "/ColorSpace") {
			if (val == "/G") return "/DeviceGray";
			if (val == "/RGB") return "/DeviceRGB";
			if (val == "/CMYK") return "/DeviceCMYK";
			if (val == "/I") return "/Indexed";
		}
		return val;
	}

	private void skipInlineImage(PDFStream str, PDFDict dict) {
		str.reset();
		while (str.getChar() != -1) {
			// the data is read only to reach its end
		}
	}

	//----- annotations

	/**
	 * Draws an annotation's appearance stream so that its box (in user space) maps onto the
	 * annotation's rectangle; render objects it makes are grouped under groupNum.
	 */
	void drawAnnot(PDFStream str, int groupNum, float xMin, float yMin, float xMax, float yMax) {
		// On render devices, everything the appearance draws is grouped under groupNum.
		if (out instanceof RenderOutputDev) {
			((RenderOutputDev) out).beginRenderGroup(RenderOutputDev.GROUP_ANNOTATION, groupNum);
		}
		PDFDict dict = str.getDict();
		float[] bbox = floats(dict.lookup("/BBox"), 4);
		if (bbox == null) {
			// A missing BBox defaults to the unit square, and a missing Matrix to identity.
			bbox = new float[] { 0, 0, 1, 1 };
		}
		float[] m = floats(dict.lookup("/Matrix"), 6);
		if (m == null) {
			m = new float[] { 1, 0, 0, 1, 0, 0 };
		}
		// the form box through its matrix
		float[] xs = new float[4], ys = new float[4];
		float[][] corners = { { bbox[0], bbox[1] }, { bbox[2], bbox[1] }, { bbox[2], bbox[3] }, { bbox[0], bbox[3] } };
		for (int i = 0; i < 4; ++i) {
			xs[i] = corners[i][0] * m[0] + corners[i][1] * m[2] + m[4];
			ys[i] = corners[i][0] * m[1] + corners[i][1] * m[3] + m[5];
		}
		float bxMin = Math.min(Math.min(xs[0], xs[1]), Math.min(xs[2], xs[3]));
		float bxMax = Math.max(Math.max(xs[0], xs[1]), Math.max(xs[2], xs[3]));
		float byMin = Math.min(Math.min(ys[0], ys[1]), Math.min(ys[2], ys[3]));
		float byMax = Math.max(Math.max(ys[0], ys[1]), Math.max(ys[2], ys[3]));
		// A flat box keeps a scale of 1 on that axis.
		float sx = bxMax > bxMin ? (xMax - xMin) / (bxMax - bxMin) : 1;
		float sy = byMax > byMin ? (yMax - yMin) / (byMax - byMin) : 1;
		// matrix taking the transformed box onto the rectangle, after the form matrix
		float[] a = { sx, 0, 0, sy, xMin - bxMin * sx, yMin - byMin * sy };
		// mm applies the form matrix, then a. Example: bbox 0 0 100 50, identity matrix and
		// rectangle 10 20 to 210 120 give sx = sy = 2 and mm = 2 0 0 2 10 20, taking 0,0 to 10,20
		// and 100,50 to 210,120.
		float[] mm = { m[0] * a[0] + m[1] * a[2], m[0] * a[1] + m[1] * a[3],
				m[2] * a[0] + m[3] * a[2], m[2] * a[1] + m[3] * a[3],
				m[4] * a[0] + m[5] * a[2] + a[4], m[4] * a[1] + m[5] * a[3] + a[5] };
		Object resObj = dict.lookup("/Resources");
		// Appearances go straight to doForm1, so they do not count toward formDepth.
		doForm1(str, resObj instanceof PDFDict ? (PDFDict) resObj : null, mm, bbox);
		if (out instanceof RenderOutputDev) {
			((RenderOutputDev) out).endRenderGroup();
		}
	}
}
