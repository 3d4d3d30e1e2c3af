/*
 * Keeps one page annotation's rectangle, /F flags, border style and chosen appearance, all read
 * once in the constructor. The constructor normalises /Rect, picks the normal appearance from /AP,
 * and derives the border from /BS or /Border and /C. If generateFieldAppearance has run, draw uses
 * the content string it made, wrapped in a stream whose BBox matches the rectangle. Otherwise draw
 * uses the stored /AP stream. Either way it hands the stream to Gfx.drawAnnot with the rectangle.
 */
package com.tf.thinkdroid.pdf.pdf;

//------------------------------------------------------------------------
// Annot
//------------------------------------------------------------------------

/**
 * One annotation of a page: its rectangle, flags, border and appearance stream.
 */
public class Annot {
	/**
	 * Bits of /F that draw tests: hidden always skips, and the print and no-view bits decide
	 * whether it draws when printing or on screen.
	 */
	private static final int annotFlagHidden = 0x0002;
	private static final int annotFlagPrint = 0x0004;
	private static final int annotFlagNoView = 0x0020;

	private XRef xref;
	private PDFRef ref;
	private PDFDict dict;
	private String type;
	private Object appearance; // the chosen normal appearance stream, or null
	private String appearBuf; // an appearance made here for a form field
	private PDFDict appearResources;
	private float xMin, yMin, xMax, yMax;
	private int flags;
	private AnnotBorderStyle borderStyle;

	/**
	 * Throws when /Rect is not an array of exactly four numbers; a non-name /Subtype leaves the
	 * type null.
	 */
	Annot(XRef xrefA, PDFDict acroForm, PDFDict dictA, PDFRef refA) throws SyntaxException {
		xref = xrefA;
		dict = dictA;
		ref = refA;
		Object o = dict.lookup("/Subtype");
		type = o instanceof String ? (String) o : null;

		o = dict.lookup("/Rect");
		if (!(o instanceof PDFArray) || ((PDFArray) o).getLength() != 4) {
			throw new SyntaxException("Bad bounding box for annotation");
		}
		float[] r = new float[4];
		for (int i = 0; i < 4; ++i) {
			Object v = ((PDFArray) o).get(i);
			if (!(v instanceof Number)) {
				throw new SyntaxException("Bad bounding box for annotation");
			}
			r[i] = ((Number) v).floatValue();
		}
		// Corners may come in either order, e.g. [100 50 20 10] gives x 20..100 and y 10..50.
		xMin = Math.min(r[0], r[2]);
		xMax = Math.max(r[0], r[2]);
		yMin = Math.min(r[1], r[3]);
		yMax = Math.max(r[1], r[3]);

		o = dict.lookup("/F");
		// A missing /F gives 0, so the annotation shows on screen but is skipped when printing.
		flags = o instanceof Integer ? ((Integer) o).intValue() : 0;

		appearance = null;
		o = dict.lookup("/AP");
		if (o instanceof PDFDict) {
			Object n = ((PDFDict) o).lookup("/N");
			if (n instanceof PDFDict) {
				// a state dictionary: /AS picks the appearance
				Object as = dict.lookup("/AS");
				if (as instanceof String) {
					appearance = ((PDFDict) n).lookup((String) as);
				}
			} else if (n instanceof PDFStream) {
				appearance = n;
			}
			// A state missing from /N, or any non-stream entry, leaves no appearance.
			if (!(appearance instanceof PDFStream)) {
				appearance = null;
			}
		}
		readBorderStyle();
	}

	/**
	 * /BS takes precedence over /Border; without either the border is solid and one unit wide.
	 */
	private void readBorderStyle() {
		double width = 1;
		int bsType = AnnotBorderStyle.borderSolid;
		double[] dash = null;
		Object bs = dict.lookup("/BS");
		Object border = dict.lookup("/Border");
		if (bs instanceof PDFDict) {
			Object w = ((PDFDict) bs).lookup("/W");
			if (w instanceof Number) {
				width = ((Number) w).doubleValue();
			}
			Object s = ((PDFDict) bs).lookup("/S");
			if (s == "/D") {
				bsType = AnnotBorderStyle.borderDashed;
			} else if (s == "/B") {
				bsType = AnnotBorderStyle.borderBeveled;
			} else if (s == "/I") {
				bsType = AnnotBorderStyle.borderInset;
			} else if (s == "/U") {
				bsType = AnnotBorderStyle.borderUnderlined;
			}
			dash = doubles(((PDFDict) bs).lookup("/D"));
		} else if (border instanceof PDFArray && ((PDFArray) border).getLength() >= 3) {
			Object w = ((PDFArray) border).get(2);
			if (w instanceof Number) {
				width = ((Number) w).doubleValue();
			}
			if (((PDFArray) border).getLength() > 3) {
				dash = doubles(((PDFArray) border).get(3));
				bsType = dash != null ? AnnotBorderStyle.borderDashed : bsType;
			}
		}
		// Three /C entries give RGB and one gives grey; no /C or an empty one zeroes the width;
		// other lengths keep the width and draw in black.
		double[] c = doubles(dict.lookup("/C"));
		double cr = 0, cg = 0, cb = 0;
		if (c != null && c.length == 3) {
			cr = c[0];
			cg = c[1];
			cb = c[2];
		} else if (c != null && c.length == 1) {
			cr = cg = cb = c[0];
		} else if (c == null || c.length == 0) {
			width = 0; // no colour: no border
		}
		borderStyle = new AnnotBorderStyle(bsType, width, dash, cr, cg, cb);
	}

	/**
	 * Non-array input gives null; non-numeric entries become 0.
	 */
	private static double[] doubles(Object o) {
		if (!(o instanceof PDFArray)) {
			return null;
		}
		PDFArray a = (PDFArray) o;
		double[] d = new double[a.getLength()];
		for (int i = 0; i < d.length; ++i) {
			Object v = a.get(i);
			d[i] = v instanceof Number ? ((Number) v).doubleValue() : 0;
		}
		return d;
	}

	/**
	 * Equal when the object number and generation both match.
	 */
	boolean match(PDFRef refA) {
		return ref.getNum() == refA.getNum() && ref.getGen() == refA.getGen();
	}

	public PDFRef getRef() {
		return ref;
	}

	public PDFDict getDict() {
		return dict;
	}

	String getType() {
		return type;
	}

	/**
	 * Draws the appearance into the annotation's rectangle, unless the flags hide it.
	 */
	void draw(Gfx gfx, boolean printing) {
		if ((flags & annotFlagHidden) != 0 || (printing && (flags & annotFlagPrint) == 0)
				|| (!printing && (flags & annotFlagNoView) != 0)) {
			return;
		}
		PDFStream str = null;
		// A generated field appearance, even an empty one, is drawn instead of the /AP stream.
		if (appearBuf != null) {
			// Each char keeps only its low 8 bits.
			byte[] b = new byte[appearBuf.length()];
			for (int i = 0; i < b.length; ++i) {
				b[i] = (byte) appearBuf.charAt(i);
			}
			PDFDict d = new PDFDict(xref);
			// BBox starts at the origin with the rectangle's size, e.g. x 20..100 and y 10..50
			// gives [0 0 80 40].
			PDFArray bbox = new PDFArray(xref);
			bbox.add(new Float(0));
			bbox.add(new Float(0));
			bbox.add(new Float(xMax - xMin));
			bbox.add(new Float(yMax - yMin));
			d.add("/BBox", bbox);
			Object dr = appearResources;
			if (dr != null) {
				d.add("/Resources", dr);
			}
			str = new MemStream(b, 0, b.length, d);
		} else if (appearance instanceof PDFStream) {
			str = (PDFStream) appearance;
		}
		if (str != null) {
			gfx.drawAnnot(str, ref.getNum(), xMin, yMin, xMax, yMax);
		}
	}

	/**
	 * Makes an appearance for a text or choice field from its value and default appearance
	 * (/DA), with the border, when the form asks for appearances to be made.
	 */
	void generateFieldAppearance(PDFDict field, PDFDict annot, PDFDict acroForm) {
		// Returns without change for fields other than text and choice.
		Object ft = fieldLookup(field, "/FT");
		if (ft != "/Tx" && ft != "/Ch") {
			return;
		}
		StringBuffer sb = new StringBuffer();
		double bw = borderStyle.getWidth();
		if (bw > 0) {
			sb.append(borderStyle.getColorR()).append(' ').append(borderStyle.getColorG()).append(' ')
					.append(borderStyle.getColorB()).append(" RG ").append(bw).append(" w ");
			// The stroke is inset by half its width, so a 2-unit border on an 80x40 field becomes
			// "1 1 78 38 re".
			sb.append(bw / 2).append(' ').append(bw / 2).append(' ').append(xMax - xMin - bw).append(' ')
					.append(yMax - yMin - bw).append(" re S\n");
		}
		Object v = fieldLookup(field, "/V");
		// A multi-selection choice shows only its first value.
		if (v instanceof PDFArray && ((PDFArray) v).getLength() > 0) {
			v = ((PDFArray) v).get(0);
		}
		Object da = fieldLookup(field, "/DA");
		if (da == null) {
			da = acroForm.lookup("/DA");
		}
		if (v instanceof PDFString && da instanceof PDFString) {
			String daStr = ((PDFString) da).getString();
			float fontSize = 12;
			String[] toks = daStr.trim().split("\\s+");
			// The operand before each Tf is taken as the size; an unparsable one keeps 12.
			for (int i = 1; i < toks.length; ++i) {
				if (toks[i].equals("Tf")) {
					try {
						fontSize = Float.parseFloat(toks[i - 1]);
					} catch (NumberFormatException e) {
						// keep the default size
					}
					if (fontSize == 0) {
						// auto size: fit the height
						fontSize = (float) Math.max(4, (yMax - yMin - 2 * bw) * 0.67);
						daStr = daStr.replaceFirst("\\b0(\\.0*)?\\s+Tf", fontSize + " Tf");
					}
				}
			}
			// Baseline is the vertical centre less 0.35 of the size, e.g. height 40 and size 12
			// give 15.8.
			float y = (float) ((yMax - yMin) / 2 - fontSize * 0.35);
			sb.append("/Tx BMC q BT ").append(daStr).append(' ').append(2 + bw).append(' ').append(y).append(" Td (");
			String s = ((PDFString) v).getString();
			for (int i = 0; i < s.length(); ++i) {
				char c = s.charAt(i);
				// Parentheses and backslashes are escaped so the value stays one literal string.
				if (c == '(' || c == ')' || c == '\\') {
					sb.append('\\');
				}
				sb.append(c);
			}
			sb.append(") Tj ET Q EMC\n");
		}
		// Set even without a value or /DA; then it holds only the border, or nothing.
		appearBuf = sb.toString();
		Object dr = acroForm.lookup("/DR");
		appearResources = dr instanceof PDFDict ? (PDFDict) dr : null;
	}

	/**
	 * A field value, inherited from the parent fields when the field lacks it.
	 */
	private static Object fieldLookup(PDFDict field, String key) {
		// The 32-level bound ends the walk on a /Parent chain that loops.
		for (int depth = 0; field != null && depth < 32; ++depth) {
			Object o = field.lookup(key);
			if (o != null) {
				return o;
			}
			Object p = field.lookup("/Parent");
			field = p instanceof PDFDict ? (PDFDict) p : null;
		}
		return null;
	}
}
