/*
 * Lays out a text box annotation's contents as wrapped lines of TextObj runs, records a linked
 * CharObj per character for hit-testing, and writes the same runs into a PDF appearance stream.
 * renderToObjects calls renderTextObjs, which splits the contents into font spans by script and
 * passes each span to renderTextString for wrapping; appendToTextObj fills both the TextObj and
 * charObjs. getCharObjPos and getCharObjRect convert between points and caret positions, where 2i
 * is before character i and 2i+1 after it. renderAppearanceStream writes rotation, clip and text
 * operators for the annotation's render objects, and picks each run's font from the fonts list
 * that makeFontSpan fills.
 */
package com.tf.thinkdroid.pdf.cpdf;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.tf.thinkdroid.pdf.blocker.CharObj;
import com.tf.thinkdroid.pdf.render.FontObj;
import com.tf.thinkdroid.pdf.render.RenderObj;
import com.tf.thinkdroid.pdf.render.TextObj;
import com.tf.thinkdroid.pdf.render.XYPoint;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Vector;

/**
 * This class handles the rendering
 * of an PDF text box.
 */
public class TextBoxRenderer extends DrawingRenderer {
	/** The character matching information */
	protected Vector<CharObj> charObjs = new Vector<CharObj>();
	/**
	 * Fonts used by the current spans; getFont returns the first one, or defaultFont when the list
	 * is empty.
	 */
	protected ArrayList<BaseFont> fonts = new ArrayList<BaseFont>();
	/**
	 * Set by setDefaultFont and used for Latin spans, so that call must come before layout.
	 */
	BaseFont defaultFont;
	
	/**
	 * Script codes for font selection; getCharSet returns only LATIN, KOREAN, JAPANESE or CJKHAN,
	 * never CS_NONE.
	 */
	protected final static int CS_NONE = 0;
	protected final static int CS_LATIN = 1;
	protected final static int CS_KOREAN = 2;
	protected final static int CS_JAPANESE = 3;
	protected final static int CS_CJKHAN = 4;
	
	/**
	 * Half-open range [start, end) of the contents that is drawn with one font.
	 */
	private class FontSpan {
		BaseFont font;
		int start;
		int end;
		
		FontSpan(BaseFont bf, int s, int e) {
			font = bf;
			start = s;
			end = e;
		}
	};

	/**
	 * Constructor.
	 * @param pa	The pdf annotation.
	 */
	TextBoxRenderer(PdfAnnot pa) {
		super(pa);
	}
	
	/**
	 * Append a character object and link it to the previous one.
	 */
	private void addChar(char ch, int x, int y, int w, int h, char charCode, TextObj to) {
		// The hit box runs from x to x+w and from y to y+h, so a width of 0 gives a zero-width
		// box.
		CharObj co = new CharObj(x, y, x + w, y + h, y + h, ch, charCode, to);
		// Links the new character to the last one; its index becomes one more than its
		// predecessor's, and the first character keeps the CharObj default.
		if (!charObjs.isEmpty()) {
			CharObj prev = charObjs.lastElement();
			co.prevChar = prev;
			if (prev != null) {
				prev.nextChar = co;
				co.index = prev.index + 1;
			}
		}
		charObjs.add(co);
	}
	
	/**
	 * Korean is tested first, then kana, then ideographs; digits, punctuation, spaces and newlines
	 * all count as Latin.
	 */
	private int getCharSet(String s, int index) {
		int code = s.codePointAt(index);
		if (isKoreanChar(code)) {
			return CS_KOREAN;
		}
		if (isJapaneseChar(code)) {
			return CS_JAPANESE;
		}
		if (isCJKChar(code)) {
			return CS_CJKHAN;
		}
		return CS_LATIN;
	}
	
	/**
	 * Korean uses the KS UCS-2 CMap, while Japanese and Han share the JIS UCS-2 CMap.
	 */
	private String getFontEncoding(int cs) {
		String encoding = "WinAnsiEncoding";
		if (cs == CS_KOREAN) {
			encoding =  "UniKS-UCS2-H";
		} else if (cs == CS_JAPANESE) {
			encoding =  "UniJIS-UCS2-H";
		} else if (cs == CS_CJKHAN) {
			encoding =  "UniJIS-UCS2-H";
		}
		return encoding;
	}
	
	/**
	 * The result is the key makeFontSpan looks up in fonts, so Japanese and Han text share one
	 * fallback font.
	 */
	private String getFontRsrcName(int cs) {
		if (cs == CS_LATIN) {
			return "Helv";
		} else if (cs == CS_KOREAN) {
			return "DroidSansFallback-UniKS-UCS2-H";
		}
		return "DroidSansFallback-UniJIS-UCS2-H";
	}
	
	/**
	 * Stops at the first match; an empty string gives false.
	 */
	private boolean hasCJKChars(String s) {
		boolean result = false;
		
		for (int i = 0, len = s.length(); i < len; i++) {
			int code = s.codePointAt(i);
			if (isCJKChar(code)) {
				result = true;
				break;
			}
		}
		
		return result;
	}

	private boolean hasJapaneseChars(String s) {
		boolean result = false;
		
		for (int i = 0, len = s.length(); i < len; i++) {
			int code = s.codePointAt(i);
			if (isJapaneseChar(code)) {
				result = true;
				break;
			}
		}
		
		return result;
	}

	private boolean hasKoreanChars(String s) {
		boolean result = false;
		
		for (int i = 0, len = s.length(); i < len; i++) {
			int code = s.codePointAt(i);
			if (isKoreanChar(code)) {
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Covers the CJK Unified Ideographs block only.
	 */
	private boolean isCJKChar(int c) {
		return ((c >= 0x4E00) && (c <= 0x9FFF));
	}
	
	/**
	 * Hiragana and Katakana blocks.
	 */
	private boolean isJapaneseChar(int c) {
		return ((c >= 0x3040) && (c <= 0x309F)) || ((c >= 0x30A0) && (c <= 0x30FF));
	}
	
	/**
	 * Hangul Jamo, Hangul Compatibility Jamo and precomposed Hangul syllables.
	 */
	private boolean isKoreanChar(int c) {
		return ((c >= 0x1100) && (c <= 0x11FF)) ||
				((c >= 0x3130) && (c <= 0x318F)) || ((c >= 0xAC00) && (c <= 0xD7A3));
	}

	/**
	 * Grows the device rect by the overflow and returns newTop as the new bottom; e.g. bottom 130
	 * against yBottom 120 adds 10 to the height.
	 */
	private int resizeAnnot(int newTop, int oldTop) {
		XYRect devRect = annot.getDevRect();
		int growBy = newTop - oldTop;
		devRect.height += growBy;
		annot.assignDevRect(devRect);
		return newTop;
	}
	
	BaseFont addFont(FontObj fontObj) {
		return BaseFont.getInstance(fontObj, annot.annotList.getPdfRender());
	}
	
	/**
	 * Append to the TextObj from the specified offset to the word ending
	 * 
	 * @param s			String description
	 * @param start 	Word start offset
	 * @param end   	Word ending offset
	 * @param bf		Font
	 * @param charCodes	Character code array(associated with the specified font)
	 * @param widths	Information of the character width
	 * @param xCharPos	Coordinate position of X axis for each character
	 * @param top		Top of range
	 * @param baseLine	Baseline of range
	 * @param to 		TextObj to write
	 */
	protected void appendToTextObj(String s,
			int start, int end, BaseFont bf, char[] charCodes, 
			float[] widths, int[] xCharPos, int top, int baseLine, TextObj to) {
		// Requires end > start, because the finish step reads index end-1.
		int height = bf.getFontHeight();	
		char ch;
		
		for (int k = start; k < end; k++) {
			ch = s.charAt(k);
			// A newline puts a space glyph in the run but a zero-width CharObj in charObjs, so the
			// caret can sit at the end of the line.
			if (ch == '\n') {
				to.addChar(' ', ' ', xCharPos[k], baseLine);
				addChar(ch, xCharPos[k], top, 0, height, charCodes[k], to);
				continue;
			}
			to.addChar(ch, charCodes[k], xCharPos[k], baseLine);
			// A zero width falls back to the font's missing width and is rounded, so 7.6 becomes
			// 8.
			float fw = widths[k] == 0 ? bf.getMissingWidth(widths) : widths[k];
			int w = (int) (fw + 0.5f);
			addChar(ch, xCharPos[k], top, w, height, charCodes[k], to);
		}
		
		float fw = widths[end-1] == 0 ? bf.getMissingWidth(widths) : widths[end-1];
		// Run width is the last character's x plus its truncated width plus 1; e.g. x 40 and width
		// 7.6 give 48.
		int w = (int) fw + xCharPos[end-1] + 1;
		int h = (int) (bf.getSize() + 0.5f) + top;
		to.finish(w, h);
	}
	
	protected int calcInitialTop(XYRect tr) {
		return tr.y;
	}
	
	/**
	 * Returns a caret position, 2i for before character i and 2i+1 for after it; with no
	 * characters, or when x and y are both MAX_VALUE, the result is sz*2 (0 when empty).
	 */
	public int getCharObjPos(int x, int y) {
		Vector<CharObj> v = getCharObjs();
		int sz = v.size();
		int pos = sz * 2;
		if (sz > 0 && (x != Integer.MAX_VALUE || y != Integer.MAX_VALUE)) {
			CharObj co, prev = null;
			for (int i = 0; i < sz; i++) {
				co = v.elementAt(i);
				// Characters whose box ends above y belong to earlier lines; they are skipped and
				// remembered as prev.
				if (y > co.yEnd) {
					prev = co;
					continue;
				}
				// A point above the very first character maps to position 0.
				if (y < co.yBegin) {
					if (prev == null) {
						return 0;
					}
					if (y < prev.yEnd && prev.yEnd < co.yBegin) {
						return (i-1) * 2 + 1;
					}
				}
				// Left of this character, the caret snaps to the nearer gap edge; e.g. prev.xEnd
				// 100, xBegin 110 and x 103 give 3 < 7, so it lands after prev, unless prev is a
				// newline or lies on a line above.
				if (x <= co.xBegin) {
					pos = i * 2;
					if (prev == null) {
						return pos;
					}
					if (prev.unicodeValue == '\n') {
						return pos;
					}
					if (x - prev.xEnd < co.xBegin - x &&  y <= prev.yEnd) {
						return (i-1) * 2 + 1;
					}
					return pos;
				}
				// Inside the box, the nearer edge wins; x 105 in 100..108 gives d1 5 > d2 3, so
				// the caret goes after the character.
				if (x <= co.xEnd) {
					pos = i * 2;
					int d1 = x - co.xBegin;
					int d2 = co.xEnd - x;
					if (d1 > d2) {
						pos++;
					}
					return pos;
				}
				// A point right of a line's newline puts the caret before that newline, at the end
				// of the line.
				if (co.unicodeValue == '\n') {
					return i * 2;
				}
				prev = co;
			}
		}
		return pos;
	}
	
	/**
	 * Returns a one-unit-wide caret box, or the full box of character pos/2 when pos is even.
	 */
	public XYRect getCharObjRect(int pos) {
		XYRect xyr;
		Vector<CharObj> v = getCharObjs();
		// With no characters, the caret sits at the text rect's top, at the left, centre or right
		// edge depending on the alignment.
		if (v.size() == 0) {
			XYRect tr = getTextRect();
			int x = tr.x;
			PdfTextBoxAnnot pta = (PdfTextBoxAnnot) annot;
			// 1: centered, 2: right aligned
			if (pta.getHorzAlignment() == 1) {
				x = tr.x + tr.width / 2;
			} else if (pta.getHorzAlignment() == 2) {
				x = tr.x + tr.width;
			}
			int h = getFont().getFontHeight();
			xyr = new XYRect(x, tr.y, 1, h);
			return xyr;
		}
		CharObj  co;
		TextObj to;
		int csy;
		int h;
		int sz = v.size();
		// Two positions per character; e.g. pos 5 refers to character 2.
		int idx = pos / 2;
		
		if (idx < sz) {
			co = v.elementAt(idx);
			to = co.textObj;
			h = to.userBBox.height;
			// After a newline, the caret moves down one line spacing and to the x of the first
			// character.
			if (co.unicodeValue == '\n' && pos % 2 != 0) {
				co = v.elementAt(0);
				BaseFont bf = getFont();
				csy = bf.getLineSpacing(0);
				xyr = new XYRect(co.xBegin, to.userBBox.y + csy, 1, h);
			} else {
				xyr = new XYRect(co.xBegin, to.userBBox.y, co.xEnd - co.xBegin + 1, h);
			}
			return xyr;
		}
		
		// Past the last character, the caret sits at its right edge, or on the next line when it
		// is a newline.
		co = v.elementAt(sz-1);
		to = co.textObj;
		h = to.userBBox.height;
		if (co.unicodeValue == '\n') {
			co = v.elementAt(0);
			csy = getFont().getLineSpacing(0);
			xyr = new XYRect(co.xBegin, to.userBBox.y + csy, 1, h);
		} else {
			xyr = new XYRect(co.xEnd, to.userBBox.y, 1, h);
		}
		return xyr;
	}
	
	/**
	 * Builds the layout on demand through annot.createRenderObjs when nothing has been laid out
	 * yet but the contents are not empty.
	 */
	public Vector<CharObj> getCharObjs() {
		if (charObjs.size() == 0) {
			if (annot.getContents().length() > 0) {
				annot.createRenderObjs();
				if (charObjs == null) {
					charObjs = new Vector<CharObj>();
				}
			}
		}
		return charObjs;
	}
	
	BaseFont getDefaultFont() {	
		return defaultFont;
	}
	
	BaseFont getFont() {	
		return fonts.isEmpty() ? defaultFont : fonts.get(0);
	}
	
	float getFontSize() {		
		PdfTextBoxAnnot pta = (PdfTextBoxAnnot) annot;
		// Scales the annotation's font size by 0.24; e.g. 50 gives 12.
		return pta.getFontSize() * 0.24f;
	}
	
	ArrayList<BaseFont> getFonts() {
		return fonts;
	}
	
	public XYRect getTextRect() {
		return ((PdfTextBoxAnnot) annot).getTextRect();
	}
	
	/**
	 * Reuses a font in fonts that has the script's resource name; otherwise Latin takes
	 * defaultFont and other scripts get a new DroidSansFallback font with the script's CMap, and
	 * the font is appended to fonts.
	 */
	protected FontSpan makeFontSpan(int cs, int start, int end) {
		String rsrc = getFontRsrcName(cs);
		for (BaseFont font : fonts) {
			if (font.getRsrcName().equals(rsrc)) {
				return new FontSpan(font, start, end);
			}
		}
		
		PdfTextBoxAnnot pta = (PdfTextBoxAnnot) annot;
		BaseFont bf;
		
		if (cs == CS_LATIN) {
			bf = defaultFont;
		} else {
			bf = BaseFont.getInstance("DroidSansFallback", getFontSize(), pta.getTextColor().intValue(), getFontEncoding(cs), annot.annotList.getPdfRender());
		}
		
		fonts.add(bf);
		return new FontSpan(bf, start, end);
	}

	/**
	 * Text without Korean, kana or Han gets a single Latin span; otherwise a new span starts at
	 * each change of script, e.g. "ab한글" gives [0,2) Latin and [2,4) Korean.
	 */
	protected ArrayList<FontSpan> makeFontSpans(String s) {
		
		ArrayList<FontSpan> fontspans = new ArrayList<FontSpan>();
		int begIdx = 0;
		
		if (hasCJKChars(s) || hasKoreanChars(s) || hasJapaneseChars(s)) {
			int cs = getCharSet(s, 0);
			
			for (int i = 0, len = s.length(); i < len; i++) {
				int cs2 = getCharSet(s, i);
				
				if (cs2 != cs) {
					FontSpan fspan = makeFontSpan(cs, begIdx, i);
					fontspans.add(fspan);
					begIdx = i;
					cs = cs2;
				}
			}
			
			FontSpan fspan = makeFontSpan(cs, begIdx, s.length());
			fontspans.add(fspan);
		} else {
			FontSpan fspan = makeFontSpan(CS_LATIN, 0, s.length());	
			fontspans.add(fspan);
		}			
		
		return fontspans;
	}
	
	/**
	 * Render the appearance stream.
	 * @param os	The output stream.
	 */
	@Override
	protected void renderAppearanceStream(DataOutputStream os) throws Exception {
		// The q/Q pair keeps the rotation and clip below from reaching whatever follows in the
		// stream.
		super.renderAppearanceStream(os);

		os.writeBytes("q\n");
		
		renderCTM(os);

		// The user rect is stored in hundredths; e.g. x 1000 and width 500 give l 10 and r 14.99.
		XYRect bb = annot.getUserRect();
        float l = bb.x / 100.0f;
        float b = bb.y / 100.0f;
        float r = (bb.x + bb.width - 1) / 100.0f;
        float t = (bb.y + bb.height - 1) / 100.0f;
        RectF r1 = new RectF(l, b, r, t);
        Matrix m1 = new Matrix();
        // Rotating by the negative annotation angle maps the rect into the space set by renderCTM;
        // the same matrix later maps the text origins.
        m1.postRotate(-annot.getRotate());
        m1.mapRect(r1);
        renderClipBox(r1, os);

		// Black fill and stroke with a width of 1; text that stays black relies on this, since the
		// text loop emits a colour only when it differs from black.
		os.writeBytes("0 g\n");
		os.writeBytes("0 G\n");
		os.writeBytes("1 w\n");
		
		if (annot.getContents().length() > 0) {
			os.writeBytes("BT\n");
			renderTextObjsStream(m1, os);
			os.writeBytes("ET\n");
		}
		
		os.writeBytes("Q\n");
	}

	/**
	 * Writes a rotation matrix for 90, 180 or 270 degrees; any other angle writes the identity.
	 */
	void renderCTM(DataOutputStream os) throws Exception {
		int rotate = annot.getRotate();

		if (rotate == 90) {
			os.writeBytes("0 1 -1 0 0 0 cm\n");
		} else if (rotate == 180) {
			os.writeBytes("-1 0 0 -1 0 0 cm\n");
		} else if (rotate == 270) {
			os.writeBytes("0 -1 1 0 0 0 cm\n");
		} else {
			os.writeBytes("1 0 0 1 0 0 cm\n");
		}
	}
	
	void renderClipBox(RectF r1, DataOutputStream os)
			throws Exception {
		float bLineWidth = annot.getUserBorderWidth();
		// Insets the clip by twice the border width on every side; e.g. border 1 moves x by 2 and
		// shrinks the width by 4.
		float x = r1.left + (bLineWidth * 2);
		float y = r1.top + (bLineWidth * 2);
		float wid = r1.width() - (bLineWidth * 4);
		float ht = r1.height() - (bLineWidth * 4);
		os.writeBytes(PdfUtils.fltToNumberStr(x, 4));
		os.write(' ');
		os.writeBytes(PdfUtils.fltToNumberStr(y, 4));
		os.write(' ');
		os.writeBytes(PdfUtils.fltToNumberStr(wid, 4));
		os.write(' ');
		os.writeBytes(PdfUtils.fltToNumberStr(ht, 4));
		os.writeBytes(" re\n");
		os.writeBytes("W\n");  // setClipPath
		os.writeBytes("n\n"); 	// dont paint it all
	}
	
	/**
	 * Writes "/name size Tf" with the size at two decimals, and returns the font so the caller can
	 * record it as current.
	 */
	protected BaseFont renderFont(BaseFont font, DataOutputStream os) throws Exception {
		os.writeBytes("/");
		os.writeBytes(font.getRsrcName());
		os.write(' ');
		os.writeBytes(PdfUtils.fltToNumberStr(font.getSize(), 2));
		os.writeBytes(" Tf\n");
			
		return font;
	}
	
	/**
	 * No opacity operator goes into the appearance stream for text boxes.
	 */
	@Override
	protected void renderOpacity(DataOutputStream os)
			throws Exception {
		// ignore
	}
	
	/**
	 * Returns the colour so the caller can skip repeating an unchanged colour.
	 */
	protected int renderTextColor(int color, DataOutputStream os) throws Exception {
		PdfColor pc = new PdfColor(color);
		String str = PdfUtils.renderColorOp(pc, false);
		os.writeBytes(str);
		os.write(0x0A);
		
		return color;
	}

	protected Vector<TextObj> renderTextObjs() {
		Vector<TextObj> textObjs = new Vector<TextObj>();
		// Clears the hit-test list so a new layout does not append to the old one.
		charObjs.removeAllElements();
		
		String contents = annot.getContents();
		if (contents.length() == 0) {
			return textObjs;
		}
		
		ArrayList<FontSpan> fontspans = makeFontSpans(contents);
		XYRect textRect = getTextRect();
		// One point is shared by all spans, so each span continues where the previous one ended.
		PointF pt = new PointF(textRect.x, textRect.y);
		
		for (FontSpan span : fontspans) {
			String sub = contents.substring(span.start, span.end);
			renderTextString(sub, span.font, pt, textObjs);
		}
		
		return textObjs;
	}
	
	protected void renderTextObjsStream(Matrix matrix, DataOutputStream os) throws Exception {
		// Td moves relative to the previous text origin, so prevX and prevY hold the last absolute
		// origin and only the difference is written.
		int prevX = 0;
		int prevY = 0;
		BaseFont prevBf = null;
		int prevColor = Color.BLACK;
		int prevBaseLine = 0;
		int X, Y;
		
		float[] floatBuf = new float[2];
		int pg = annot.getPageNum();
		
		for (RenderObj ro : annot.getRenderObjs()) {
			if (ro instanceof TextObj) {
				TextObj fto = (TextObj) ro;
				// Fonts are matched by FontObj hash; if nothing matches, prevBf and its ascent
				// stay as they were.
				int textHash = fto.fontObj.hashCode;
				
				for (BaseFont font : fonts) {
					if (font.getFontObj().hashCode == textHash) {
						if (prevBf != font) {
							prevBf = renderFont(font, os);
							prevBaseLine = prevBf.getAscent();
						}
						break;
					}
				}

				if (prevColor != fto.getColor()) {
					prevColor = renderTextColor(fto.getColor(), os);
				}
				
				// The origin is the run's top plus the ascent, converted from device to scaled
				// user space, rotated, then truncated to an int.
				int bl = fto.userBBox.y + prevBaseLine;
				XYPoint pt = annot.annotList.getPdfRender().cvtDevToScaledUser(fto.userBBox.x, bl, pg);
				floatBuf[0] = pt.x;
				floatBuf[1] = pt.y;
				matrix.mapPoints(floatBuf);
				X = (int) floatBuf[0];
				Y = (int) floatBuf[1];
				os.writeBytes(PdfUtils.intToNumberStr(X - prevX, 4, 100));
				os.write(' ');
				os.writeBytes(PdfUtils.intToNumberStr(Y - prevY, 4, 100));
				os.writeBytes(" Td\n");
				os.writeBytes(PdfUtils.encodeText(new String(fto.getStringBuffer()), prevBf.getFontObj(), false));
				os.writeBytes(" Tj\n");
				prevX = X;
				prevY = Y;
			} 
		} // end for render objects
		
	} // end renderTextObjsStream method
	/**
	 * Wraps one span into lines, each a TextObj appended to textObjs; a line breaks at a newline
	 * or when a character would pass the right edge, after the last space or newline seen, or else
	 * before the current character.
	 */
	protected void renderTextString(String s, BaseFont font, PointF pt, Vector<TextObj> textObjs) {
		PdfTextBoxAnnot pta = (PdfTextBoxAnnot) annot;
		float x = 0;
		int y = 0;
		char[] charCodes = font.mapToCharCode(s, true);
		int len = charCodes.length;
		int[] xCharPos = new int[len];
		XYRect textRect = getTextRect();
		XYRect clip = null;
		int textColor = pta.getTextColor().intValue();
		// True when earlier spans already produced runs; it suppresses an edge-driven break on the
		// span's first character so that it joins the current line.
		boolean isFirstPass = textObjs.size() > 0;
		
		// The body runs exactly once.
		for (int pass = 0; pass < 1; pass++) {
		
			
		x = pt.x;
		y =  (int)  pt.y;
		// Bottom tracks the lowest pixel of the current line and drives auto-resize.
		int bottom = y + font.getFontHeight();
		float[] widths = font.getGlyphWidths(charCodes, 0, len);
		
		int fh = font.getFontHeight();
		int lineSpacing = font.getLineSpacing(0);
		int ascent = font.getAscent();
		int baseLine = y +  ascent;
		
		int xRight = textRect.x + (textRect.width - 1);
		int yBottom = textRect.y + (textRect.height - 1);
		
		// With auto-resize, the annotation grows so the first line fits.
		if (bottom > yBottom && pta.allowAutoResize()) {
			yBottom = resizeAnnot(bottom, yBottom);
			textRect = getTextRect();;
		}
		
		XYRect xyr = new XYRect((int) x, y, 0, fh);
		TextObj to = new TextObj(xyr, font.getFontObj());
		to.color = textColor;
		renderOpacity(to);
		clip = textRect;
		to.setUserClipBox(clip);
		
		int lastBreakIdx = -1;
		int start = 0;
		float lastWidth = -1;
		
		for (int i = 0; i < len; i++) {
			boolean isBreak = false;
			char c = s.charAt(i);
			float w = widths[i];
			
			// Zero widths use the missing width, which is computed once per call and cached in
			// lastWidth.
			if (w == 0) {
				if (lastWidth == -1) {
					lastWidth = font.getMissingWidth(widths);
				}
				w = lastWidth;
			}
			
			// Rounded start x of each character; e.g. 12.5 becomes 13.
			xCharPos[i] = (int) (x + 0.5f);
	
			if (c == '\n') {
				isBreak = true;
				lastBreakIdx = i;
			} else if (c == ' ') {
				lastBreakIdx = i;
			}
			
			if ((x + w) > xRight) {
				isBreak = true;
			}
				
			if (isBreak && (!isFirstPass || c == '\n')) {
				
				// With no space or newline on the line, the break goes before the current
				// character but keeps at least one; e.g. start 5 and i 5 give max(4, 5) = 5.
				if (lastBreakIdx == -1) {
					lastBreakIdx = Math.max(i - 1, start);
				}
				
				// The break character, a space or a newline, stays at the end of the finished
				// line.
				appendToTextObj(s, start, lastBreakIdx + 1, font, charCodes, widths, xCharPos, y, baseLine, to);
				textObjs.addElement(to);
				x = textRect.x;
				y += lineSpacing;
				baseLine += lineSpacing;
				bottom += lineSpacing;
				
				if (bottom > yBottom && pta.allowAutoResize()) {
					yBottom = resizeAnnot(bottom, yBottom);
					textRect = getTextRect();;
				}
				
				xyr = new XYRect((int) x, y, 0, font.getFontHeight());
				to = new TextObj(xyr, font.getFontObj());
				to.color = textColor;
				to.setUserClipBox(textRect);
				renderOpacity(to);
				start = lastBreakIdx + 1;
				// continue right after the break point
				i = lastBreakIdx;
				lastBreakIdx = -1;
				isFirstPass = false;
				continue;
			}
			
			x += w;;
			isFirstPass = false;
		}
		
		// Characters left after the last break form the final run; a string that ends right at a
		// break adds no empty run.
		if (start < len) {
			// text might have overlapped bottom - resize if necessary
			if (bottom > yBottom && pta.allowAutoResize()) {
				yBottom = resizeAnnot(bottom, yBottom);
				textRect = getTextRect();;
				to.setUserClipBox(textRect);
			}
			int lastIdx = len - 1;
			// Catch any unterminated sub-string
			appendToTextObj(s, start, len, font, charCodes, widths, xCharPos, y, baseLine, to);
			textObjs.addElement(to);	
		}
		}
		
		// Leaves pt at the end of the last line so the next span continues there.
		pt.set(x, y);
	}

	@Override
	public Vector<RenderObj> renderToObjects(XYRect deviceClip, int pageNumber, 
			boolean isHighlight) {
		// Text is laid out first, so charObjs and any auto-resize are current before the base
		// drawing is built from the device rect.
		Vector<TextObj> to = renderTextObjs();
		Vector<RenderObj> ro = super.renderToObjects(annot.getDevRect(), pageNumber, isHighlight);
		for (RenderObj r : to) {
			ro.addElement(r);
		}
		
		return ro;
	}
	
	/**
	 * Builds defaultFont from the annotation's default font name, size, colour and page.
	 */
	void setDefaultFont() {	
		PdfTextBoxAnnot pta = (PdfTextBoxAnnot) annot;
		defaultFont = BaseFont.getInstance(pta.getDefaultFontName(), 
				getFontSize(), pta.getTextColor().intValue(), annot.getPageNum(), annot.annotList.getPdfRender());
	}
}
