/*
 * Lays out a form text field's display text as render objects and writes the matching PDF
 * appearance content stream. renderToObjects takes the superclass objects, adds comb divider paths
 * (recording their endpoints in combSegments), then calls renderTextObjs. renderTextObjs wraps the
 * text into one TextObj per row and rebuilds charObjs, one CharObj per character. getCharObjPos
 * and getCharObjRect map between pointer points and caret positions over charObjs: an even
 * position 2*i is the leading edge of character i and an odd one its trailing edge.
 * renderAppearanceStream reads the widget's render objects and combSegments, so it relies on a
 * prior layout pass.
 */
package com.tf.thinkdroid.pdf.cpdf;

import android.graphics.Path;
import android.util.Pair;

import com.tf.thinkdroid.pdf.blocker.CharObj;
import com.tf.thinkdroid.pdf.pdf.CpdfRender;
import com.tf.thinkdroid.pdf.pdf.GfxFont;
import com.tf.thinkdroid.pdf.pdf.PDFRef;
import com.tf.thinkdroid.pdf.render.FontObj;
import com.tf.thinkdroid.pdf.render.PathObj;
import com.tf.thinkdroid.pdf.render.RenderObj;
import com.tf.thinkdroid.pdf.render.TextObj;
import com.tf.thinkdroid.pdf.render.XYPoint;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Holds the current PdfFont, the alignment bits, the per-character hit boxes from the last layout
 * and the comb divider segments, all shared by layout, caret mapping and stream output.
 */
public class TextRenderer extends WidgetRenderer {
	/**
	 * Horizontal choices use the low bits and vertical ones bits 0x10 and 0x20; left and top are
	 * zero, so they apply whenever neither other bit of their group is set.
	 */
	protected final static int ALIGN_LEFT = 0x00000000;
	protected final static int ALIGN_CENTER = 0x00000001;
	protected final static int ALIGN_RIGHT = 0x00000002;
	protected final static int ALIGN_TOP = 0x00000000;
	protected final static int ALIGN_MIDDLE = 0x00000010;
	protected final static int ALIGN_BOTTOM = 0x00000020;
	protected PdfFont font;
    /**
     * True when the widget's font size is 0; it makes renderTextObjs retry layout with a smaller
     * font whenever the text overflows.
     */
    protected boolean autoFontSizing; 
	protected int align = (ALIGN_LEFT | ALIGN_TOP);
	/**
	 * Cleared at the start of every layout pass and refilled in text order, each entry linked to
	 * its neighbours.
	 */
	protected Vector<CharObj> charObjs = new Vector<CharObj>();	
	/**
	 * When set through setAllowGrow, layout grows the widget's height to fit extra rows instead of
	 * letting them overflow.
	 */
	protected boolean allowAnnotResize;
	
	// list of starting and ending coords for each comb segment
	// used when rendering a field appearance stream dynamically 
	protected List<Pair<Float, Float>> combSegments;                    

	TextRenderer(PdfWidgetAnnot widget) {
		super(widget);
		int quadding = widget.getField().getQuadding();
		// A quadding of -1 leaves left alignment; any other value is ORed in as is, so 1 selects
		// center and 2 selects right.
		align |= (quadding == -1)? ALIGN_LEFT : quadding;
		float fontSize = widget.getFontSize();
		// The font field is still null here, which is why calcAutoFontSize must not use it and
		// createFont skips its reuse branch.
		if (fontSize == 0) {
			this.autoFontSizing = true;
			fontSize = calcAutoFontSize();
		}		
		font = createFont(widget.getFontName(), fontSize, widget.getTextColor().intValue());
	}

	/**
	 * 
	 * @param yNew new ycoord of annot rect.yEnd
	 * @return yNew for coding convenience
	 */
	private int resizeAnnot(int yNew, int ytmp) {
		// Only the height changes, by yNew minus ytmp: for yNew 120 and ytmp 110 the device rect
		// gains 10. Returning yNew lets the caller adopt it as the new bottom limit.
		XYRect rc = widget.getDevRect();
		int sizechg = yNew - ytmp;
		// set height only for now
		rc.height += sizechg;
		widget.assignDevRect(rc);
		return yNew;
	}
	
	/**
	 * Shifts one just-finished row right within bbox. used is the row's rounded end minus bbox.x;
	 * for bbox.x 10, width 100 and xReal 70.4, used is 60, so centering shifts by 20 and right
	 * alignment by 40.
	 */
	protected void adjustHorzAlignment(TextObj textObj, XYRect bbox, float xReal) {
		int charIdxStart;
		int charIdxLimit;
		int shiftX;
		if ((align & ALIGN_CENTER) != 0) {
			int used = ((int)(xReal + 0.5F)) - bbox.x;	//bbox.x = clip rect
			int unused = bbox.width - used;
			shiftX = unused / 2;
			// The user point array holds x,y pairs, so its size is twice the row's character count
			// and x values sit at even indexes.
			charIdxStart = textObj.getUserPtsSize();
			int[] xyPairs = textObj.xyUserPts;
			for (int i = 0; i < charIdxStart; i += 2) {
				xyPairs[i] += shiftX;
			}
			charIdxStart = charIdxStart / 2;
			// The row's CharObjs are the last entries of charObjs, so this must run right after
			// the row's characters are appended.
			charIdxLimit = charObjs.size() - charIdxStart;
			translateCharObjs(charIdxLimit, charIdxStart, shiftX, 0);
		} else if ((align & ALIGN_RIGHT) != 0) {
			int used = ((int)(xReal + 0.5F)) - bbox.x;	//bbox.x = clip rect
			shiftX = bbox.width - used;
			charIdxStart = textObj.getUserPtsSize();
			int[] xyPairs = textObj.xyUserPts;
			for (int i = 0; i < charIdxStart; i += 2) {
				xyPairs[i] += shiftX;
			}
			charIdxStart = charIdxStart / 2;
			charIdxLimit = charObjs.size() - charIdxStart;
			translateCharObjs(charIdxLimit, charIdxStart, shiftX, 0);
		}
	}

	/**
	 * Applies one downward shift to every row and every CharObj, computed from a single ascent
	 * rather than the height of all rows: a box 40 high with ascent 12 shifts everything by 14.
	 */
	protected void adjustVertAlignment(Vector<TextObj> textObjs, XYRect bbox, float yReal) {
		// smaller y means higher on the page
		if ((align & ALIGN_MIDDLE) != 0) {		
			int charHeight = font.getAscent();			
			int unused = bbox.height - charHeight;
			int shiftY = unused / 2;
			for (TextObj textObj : textObjs) {
				int nPts = textObj.getUserPtsSize();
				int[] xyPairs = textObj.xyUserPts;
				for (int i = 1; i < nPts; i+=2) {
					xyPairs[i] += shiftY;
				}				
			}
			translateCharObjs(0, shiftY);
		}
	}
	
	@Override
	protected float calcAutoFontSize() {
		XYRect bbox = getTextRect();
		
		float fontHeight = bbox.height * 0.240F;
		float fontWidth = bbox.width * 0.240F;
		float fontSize = fontHeight * 0.7F;
		if (fontSize < 4)
			fontSize = 4;
		PdfField fld = widget.getField();
		if (fld.isCombField()) 
			fontWidth /= fld.getMaxLength();		
		if (fontWidth < fontHeight)
			fontSize = (float) (fontWidth * 0.7500);

		// Field type 3, or flag 4096 set, caps the result at 12.
		if ((fld.getType() == 3) || fld.flagIsSet(4096)) {
			if (fontSize > 12)
				return 12;
		}
		return fontSize;
	}

	/**
	 * Scales the current size by the ratio of available to used extent: size 10, newWidth 80,
	 * currWidth 100 gives 8.
	 */
	protected float calcAutoFontSize(int newWidth, int currWidth) {
		return font.size * newWidth / currWidth;
	}

	/**
	 * The box spans xBegin to xBegin+width and yBegin to yBegin+height with the baseline at the
	 * bottom; each appended entry takes the previous entry's index plus one, while the first keeps
	 * what the constructor sets.
	 */
	private void addChar(int xBegin, int yBegin, int width, int height, char unicodeVal, 
			char charVal, TextObj textObj) {
		CharObj p = new CharObj(xBegin, yBegin, xBegin+width, yBegin+height, 
				yBegin+height, unicodeVal, charVal, textObj);				
		if (charObjs.isEmpty() == false) {
			CharObj prev = charObjs.lastElement();
			p.prevChar = prev;
			if (prev != null) {
				prev.nextChar = p;
				p.index = prev.index + 1;
			}
		}
		charObjs.add(p);
	}

	// we look for signs that this field must all be rendered on a single line
	// such a field might have its multiline flag cleared or a small rect
	private boolean isSingleLineField() {
	    // Flag 4096 clear means single line. Otherwise it is single line only with flag 8388608
	    // set and room for fewer than two font heights: with font height 12, integer division of
	    // 30 gives 2 (not single), of 20 gives 1 (single).
	    if (widget.getField().flagIsClear(4096)) {
	        return true;
	    }    
	    if (widget.getField().flagIsSet(8388608) == false || (widget.getDevRect().height / font.getFontHeight()) >= 2) {
	        return false;
	    }
	    return true;
	}
	
	
	/**
	 * Looks for a source font in order: the current font when its short name matches, the
	 * renderer's font cache, then the form's font resources; with none found, the name alone
	 * builds the instance.
	 */
	PdfFont createFont(String fontName, float fontSize, int textColor) {
	    ParseObject.ParseIndirect indRef;
	    PDFRef indObj;
	    PdfFont newFont = null;
	    CpdfRender cpdf = widget.annotList.getPdfRender();
	    GfxFont srcFont = null;
	    if (font != null &&        // do we have access to the same font already opened? (may not have been lazily created yet)
	        font.getShortName().equals(fontName)) {
	        srcFont = font.fontObj.gfxFont;
	    } else {             // see if it's in the font cache or the form's font resources
	        FontObj fontObj = cpdf.fontObjCacheGet(fontName);
	        if (fontObj != null) {
	            srcFont = fontObj.gfxFont;
	        } else {
	            indRef = widget.findFormFontResource(fontName);
	            if (indRef != null) { // a font was found in the resource dictionary - if not, we use the widget font
	                indObj = (PDFRef)indRef.getXpdfObj();
	                srcFont = PdfFont.makeGfxFont(widget.xref, indObj, fontName);
	            }
	        }
	    }    
	    if (srcFont != null) {
	        newFont = PdfFont.createInstance(srcFont, fontSize, textColor, cpdf);
	    } else {
	        // create a default font or a font wrapper object using the font name as the source
	        newFont = PdfFont.createInstance(fontName, fontSize, textColor, cpdf);
	    }    
	    return newFont;
	}
	
	/**
	 * Returns a caret position in the even/odd edge encoding; without a hit it returns twice the
	 * character count, the end of the text.
	 */
	public int getCharObjPos(int ptrX, int ptrY) {
		boolean singleLineField = isSingleLineField();
		int returnVal;
		Vector<CharObj> charObjs = getCharObjs();
		int nCharPos = charObjs.size();
		returnVal = nCharPos * 2;
		// Both coordinates at Integer.MAX_VALUE request the end position directly.
		if (nCharPos > 0 && (ptrX != Integer.MAX_VALUE || ptrY != Integer.MAX_VALUE)) {
			CharObj charObj, prev = null;
			int ii = 0;
			for (; ii < nCharPos; ii++) {
				charObj = charObjs.elementAt(ii);
				// Only characters whose bottom is at or below the pointer are tested; in a
				// single-line field y is ignored.
				if (ptrY <= charObj.yEnd || singleLineField) {
					// Reaching here with a previous character means the pointer was right of that
					// character's end; if the pointer is within that row and the rows differ, the
					// caret goes after the previous row's last character.
					if (ptrY < charObj.yBegin && singleLineField == false) {
						if (prev == null)	// click was above the first line in a multiline text box
							return 0;
						if (ptrY < prev.yEnd && prev.yEnd < charObj.yBegin) {
							return ((ii - 1) * 2) + 1;
						}
					}
					// Left of this character the caret goes before it, unless the previous
					// character is on the pointer's row and nearer, in which case it goes after
					// that one. After a newline it always starts the new row.
					if (ptrX <= charObj.xBegin) {
						returnVal = (ii * 2);
						if (prev != null) {
							if (prev.unicodeValue == '\n') {
								return returnVal;
							}
							if ((ptrX - prev.xEnd) < (charObj.xBegin - ptrX) && ptrY <= prev.yEnd) {	// closer to the end of the previous char
								return ((ii - 1) * 2) + 1;
							}
						}
						return returnVal;
					} else if (ptrX <= charObj.xEnd){
						returnVal = (ii * 2);
						if ((ptrX - charObj.xBegin) > (charObj.xEnd - ptrX)) {	// past actual center, so returning next pos which could be in the same row or lower one
							return returnVal + 1;
						}else {
							return returnVal;
						}
					} else if (charObj.unicodeValue == '\n') {
						return ii * 2;
					}
				} 
				prev = charObj;
			}
		}
		return returnVal;
	}

	/**
	 * Returns the caret box for a position, one unit wide except when it covers a whole character.
	 */
	public XYRect getCharObjRect(int charObjPos) {
		XYRect bbox;
		Vector<CharObj> charObjs = getCharObjs();
		int idx = charObjs.size();
		if (idx == 0) {
			XYRect rc = getTextRect();
			PdfField fldObj = widget.getField();
			// With no characters laid out and flag 16777216 set or flag 4096 clear, the caret is
			// centred vertically in one font height and placed by alignment. For a comb it sits
			// mid first cell: width 100, border 2, max length 7 gives 98/7/2 = 7.
			if (fldObj.flagIsSet(16777216) || fldObj.flagIsClear(4096)) {
				// for these flags or a clear multiline flag, only one line
				int xbase = rc.x;
				if (fldObj.isCombField()) {
					XYRect bbox1 = widget.getDevRect();
					float widget_border_width = widget.getBorderWidth();
					int ntmp = widget.getField().getMaxLength();
					xbase += (float)((bbox1.width - widget_border_width) / ntmp / 2.00);
				} else {
					if ((align & ALIGN_CENTER) != 0)	// horz center
						xbase += rc.width / 2;
					else if ((align & ALIGN_RIGHT) != 0)	// right justify
						xbase += rc.width;
				}
				int h1 = font.getFontHeight();
				int y1 = rc.y;
				y1 += (rc.height - h1) / 2;		// center vertically 
				bbox = new XYRect(xbase, y1, 1, h1);
				return bbox;
			} else {
				// use the user align flags, not the field flags
				int baseY = rc.y;
				int baseX = rc.x;
				if ((align & ALIGN_CENTER) != 0)	// horz center
					baseX = rc.x + (rc.width / 2);
				else if ((align & ALIGN_RIGHT) != 0)	// right justify
					baseX += rc.width;

				bbox = new XYRect(baseX, baseY, 1, font.getFontObj().fontSize);
				return bbox;
			}
		}	
		// A position past the last character sits after it, or, when the last character is a
		// newline, one line spacing below its row at the x of the first character of the whole
		// text.
		int currChar = charObjPos / 2;
		if (currChar >= charObjs.size()) {
			CharObj cobj = charObjs.elementAt(charObjs.size()-1);
			TextObj sobj = cobj.textObj;
			int textHeight = sobj.userBBox.height;
			if (cobj.unicodeValue == '\n'){
				CharObj firstCharObjInLine = charObjs.elementAt(0);
				int widgetFontLineSpacing = getLineSpacing();
				bbox = new XYRect(firstCharObjInLine.xBegin, sobj.userBBox.y + widgetFontLineSpacing ,1, textHeight);
			}
			else
				bbox = new XYRect(cobj.xEnd, sobj.userBBox.y, 1, textHeight);
			return bbox;
		}
		CharObj cobj = charObjs.elementAt(currChar);
		TextObj sobj = cobj.textObj;
		int textHeight = sobj.userBBox.height;
		// Only an odd position on a newline moves to the next row; any other position returns the
		// full character box, even a trailing one.
		if (cobj.unicodeValue == '\n' && charObjPos %2 != 0) {
			CharObj firstCharObjInLine = charObjs.elementAt(0);
			int widgetFontLineSpacing = getLineSpacing();
			bbox = new XYRect(firstCharObjInLine.xBegin, sobj.userBBox.y + widgetFontLineSpacing ,1, textHeight);
		} else
			bbox = new XYRect(cobj.xBegin, sobj.userBBox.y, cobj.xEnd - cobj.xBegin + 1, textHeight);
		return bbox;
	}

	/**
	 * If the list is null the widget is asked to rebuild its render objects, with an empty list as
	 * the fallback.
	 */
	public Vector<CharObj> getCharObjs() {
		if (charObjs == null) {
			widget.createRenderObjs();
			if (charObjs == null)
				charObjs = new Vector<CharObj>();
		}
		return charObjs;
	}
	
	public int getFontHeight() {
		return this.font.getFontHeight();
	}

	@Override
	String getFontRsrcName() {
		return font.fontObj.gfxFont.rsrcName;
	}

	/**
	 * Border style 3 or 4 pads by three border widths, a valid fore color by one and a half; the
	 * cast truncates, so a width of 1 gives 3 or 1, and 0 otherwise.
	 */
	protected int getHorzTextPad() {
		if (widget.getBorderStyle() == 4 || widget.getBorderStyle() == 3)
			return (int) (widget.getBorderWidth() * 1.5F * 2.0F);
		else if (widget.getForeColor().isValid())
			return (int) (widget.getBorderWidth() * 1.5F);
		else
			return 0;
	}
	
	protected float getLeading() {return 1.20F;}	// line leading factor applied to the ascent

	public int getLineSpacing() {
		return font.getLineSpacing(0);
	}

	/**
	 * Insets the device rect by the pads on each side: rect 0,0,100,30 with pads of 3 gives
	 * 3,3,94,24.
	 */
	public XYRect getTextRect() {
		int horzTextPad, vertTextPad;
		XYRect tbox = widget.getDevRect();
		horzTextPad = getHorzTextPad();
		vertTextPad = getVertTextPad();
		return new XYRect(tbox.x + horzTextPad, tbox.y + vertTextPad,
				tbox.width - horzTextPad * 2, tbox.height - vertTextPad * 2);
	}
	/**
	 * Uses the same rule as the horizontal pad, so both insets are always equal.
	 */
	protected int getVertTextPad(){
		if (widget.getBorderStyle() == 4 || widget.getBorderStyle() == 3)
			return (int) (widget.getBorderWidth() * 1.5F * 2.0F);
		else if (widget.getForeColor().isValid())
			return (int) (widget.getBorderWidth() * 1.5F);
		else
			return 0;
	}
    
    /**
     * Recomputes from the current rect whether or not auto sizing is on, replacing the font
     * object.
     */
    public void recalcFontSize() {
        float fontSize = calcAutoFontSize();
        font = createFont(widget.getFontName(), fontSize, widget.getTextColor().intValue());        
    }

	@Override
	protected RenderAppearanceResult renderAppearanceStream(DataOutputStream out) throws Exception {
		float fontHeight, ascent;
		int userRectWidth, userRectHeight, lastY, rawTextBoxX, rawTextBoxY;
		// The clip size divides user-rect extents by 100 to get points: a width of 20000 with
		// border 1 gives 198.
		float unitsToPts = 100.0F;  // user coordinates are kept in hundredths of a point
		RenderAppearanceResult res = new RenderAppearanceResult();
		res.fontName = widget.getFontName();
		renderBorders(out);	
		out.writeBytes("/Tx BMC\n");
		out.writeBytes("q\n");  
		//User space +x to the right, user +y up
		float userBorderWidth = widget.getUserBorderWidth();
		float textBorderStyleOffset = userBorderWidth;
		XYRect userRect = widget.getUserRect();	// in user coords
		out.writeBytes(PdfUtils.fltToNumberStr(textBorderStyleOffset, 4));
		out.write(' ');
		out.writeBytes(PdfUtils.fltToNumberStr(textBorderStyleOffset, 4));
		out.write(' ');		//can be edge of border if appearence stream clip is active
		// Rotated widgets swap width and height so the clip follows the rotated text axis.
		if (widget.rotate == 0) {
			userRectWidth = userRect.width;
			userRectHeight = userRect.height;
			out.writeBytes(PdfUtils.fltToNumberStr((userRectWidth / unitsToPts) - 2.0F * userBorderWidth, 4));
			out.write(' ');	//w
			out.writeBytes(PdfUtils.fltToNumberStr((userRectHeight / unitsToPts) - userBorderWidth * 2.00F, 4));
		} else {
			userRectWidth = userRect.height;
			userRectHeight = userRect.width;
			out.writeBytes(PdfUtils.fltToNumberStr((userRectWidth / unitsToPts) - 2.0F * userBorderWidth, 4));
			out.write(' ');	//w
			out.writeBytes(PdfUtils.fltToNumberStr((userRectHeight / unitsToPts) - userBorderWidth * 2.00F, 4));
		}
		out.writeBytes(" re\n");
		out.writeBytes("W\n");	//end of clip
		out.writeBytes("n\n");
		renderHighlightsStream(out);
		int currentTextColor = widget.getTextColor().intValue();
		out.writeBytes(PdfUtils.renderColorOp(widget.getTextColor(), false));
		out.write('\n');
		out.writeBytes("BT\n");		//begin text
		out.writeBytes("/");
		out.writeBytes(res.fontName);
		out.write(' ');
		out.writeBytes(PdfWidgetAnnot.fltToNumberString(font.size, 2));
		out.writeBytes(" Tf\n");	//set lineheight
		ascent = font.getAscent();
		// The leading factor 1.20 adds a fifth of the ascent: ascent 10 gives an extra offset of
		// 2.
		int yOffset = (int)(ascent * (getLeading() - 1));
		rawTextBoxX = userRect.x;
		rawTextBoxY = userRect.y;	// y is bottomleft, dy is up from there
        // Text positioning starts at the bottom-left, at the right edge for rotation 90, or at the
        // top for 270 and -90.
        if (widget.rotate == 90) {
            rawTextBoxX = userRect.x;
            rawTextBoxY = userRect.y;
            rawTextBoxX += userRect.width;
        }
        else if (widget.rotate == 270 || widget.rotate == -90) {
			rawTextBoxX = userRect.x;
			rawTextBoxY = userRect.y + userRect.height;
		}
		lastY = rawTextBoxY;	
		Vector<RenderObj> rens = widget.getRenderObjs();
		int lastX = rawTextBoxX;
		int reSize = rens.size();
		for (int i = 0; i < reSize; i++) {
			int nx = lastX, ny = lastY;
			RenderObj ren1 = rens.elementAt(i);
			if (ren1 instanceof TextObj) {
				TextObj tj = (TextObj)ren1;
				fontHeight = tj.userBBox.height;
				// The line height times 0.24 and 100: a height of 50 gives 1200, used to centre
				// comb text vertically.
				float widgetFontSizeP100 = fontHeight * 0.24F * unitsToPts;
				String renOut = new String(tj.getStringBuffer());
				String tst = PdfUtils.encodeText(renOut, font.getFontObj(), false);
                // Comb text emits every character with its own Td. The horizontal move is relative
                // to the previous character via hOffsetCum, and only the first move carries the
                // vertical centring, because Td offsets accumulate.
                if (combSegments != null && combSegments.size() > 0) {
                    int[] coords = tj.getXYUserPts();
                    float hOffsetCum = 0;
                    float vOffsetCum;
                    if (widget.rotate != 0) {
                        vOffsetCum = (userRect.width - widgetFontSizeP100) / 2f;
                    }
                    else {
                        vOffsetCum = (userRect.height - widgetFontSizeP100) / 2f;
                    }
                    // Drops the first and last characters of the encoded string and wraps each
                    // remaining character in its own string operand.
                    int num = tst.length() - 2;
                    char[] text = new char[num]; 
                    tst.getChars(1, num + 1, text, 0);
                    for (int j = 0; j < coords.length / 2; j++) {
                        float horzOffset = (((float) coords[j * 2] - tj.userBBox.x) * 0.24f) * unitsToPts;
                        out.writeBytes(PdfWidgetAnnot.intToNumberString((int)(horzOffset - hOffsetCum), 4, 100));
                        out.write(' ');
                        out.writeBytes(PdfWidgetAnnot.intToNumberString((int)vOffsetCum, 4, 100));
                        out.writeBytes(" Td\n");
                        out.writeBytes(String.format("(%c)", text[j]));               
                        out.writeBytes(" Tj\n");
                        hOffsetCum = horzOffset;
                        vOffsetCum = 0;
                    }
                }
                else {
                    // A subclass hook may write a color change for this row; the base returns the
                    // color unchanged.
                    currentTextColor = renderTextColor(tj, currentTextColor, out);
                    // The baseline is the row top plus ascent and leading; if that passes the
                    // row's bottom the leading is dropped.
                    ny = tj.userBBox.y + (int)ascent + (yOffset);
                    if (ny > tj.userBBox.y + tj.userBBox.height) {
                        ny = tj.userBBox.y + (int)ascent;
                    }
                    // The row's first x point and the baseline are converted to scaled user
                    // coordinates, then written as offsets from the previous row.
                    XYPoint cvtPt = widget.annotList.getPdfRender().cvtDevToScaledUser(tj.xyUserPts[0], ny, widget.getPageNum());
                    nx = cvtPt.x;
                    ny = cvtPt.y;
                    // For rotated widgets the operands swap and change sign so rows advance along
                    // the rotated axis.
                    if (widget.rotate == 90) {
                        out.writeBytes(PdfWidgetAnnot.intToNumberString(ny - lastY, 4, 100));
                        out.write(' ');
                        out.writeBytes(PdfWidgetAnnot.intToNumberString(lastX - nx, 4, 100));
                    }
                    else if (widget.rotate == -90 || widget.rotate == 270) {
                        out.writeBytes(PdfWidgetAnnot.intToNumberString(lastY - ny, 4, 100));
                        out.write(' ');
                        out.writeBytes(PdfWidgetAnnot.intToNumberString(nx - lastX, 4, 100));
                    }
                    else {
                        out.writeBytes(PdfWidgetAnnot.intToNumberString(nx - lastX, 4, 100));
                        out.write(' ');
                        out.writeBytes(PdfWidgetAnnot.intToNumberString(ny - lastY, 4, 100));
                    }
                    out.writeBytes(" Td\n"); 
                    out.writeBytes(tst);
                    out.writeBytes(" Tj\n");                    
                }
                // Every Td is relative, so the previous position must be kept after each row.
                lastX = nx;
				lastY = ny;
			}
		}
		out.writeBytes("ET\n");	//end text
		out.writeBytes("Q\n");	//pop clip
		out.writeBytes("EMC\n");//to match the top /Tx BMC
		return res;
	}
	
	@Override
	protected void renderBorders(DataOutputStream out) throws Exception {
		super.renderBorders(out);
	    float userBorderWidth = widget.getUserBorderWidth();
	    PdfColor borderColor = widget.getForeColor();
        if (combSegments != null && combSegments.size() > 0 && userBorderWidth > 0 && borderColor.isValid()) {
            // emit all the segments for the lines as just one stroke
            Iterator<Pair<Float, Float>> i = combSegments.iterator();
            while (i.hasNext()) {
                Pair<Float, Float> start = i.next();
                float x = start.first;
                float startY = start.second;
                float endY = i.next().second;
                int andante = (int)(x * 0.2400f * 100f);
                out.writeBytes(String.format("%s %s m\n", PdfWidgetAnnot.intToNumberString(andante, 4, 100), PdfWidgetAnnot.intToNumberString((int)(endY * 0.2400f * 100f), 4, 100)));
                out.writeBytes(String.format("%s %s l\n", PdfWidgetAnnot.intToNumberString(andante, 4, 100), PdfWidgetAnnot.intToNumberString((int)(startY * 0.2400f * 100f), 4, 100)));
            }
            out.writeBytes("s\n");
        }
	}

	/**
	 * Adds one vertical divider between each pair of cells, max length minus one in all. Width
	 * 100, border 2, max length 7 gives dx 14, so the first divider sits 15 right of bbox.x. Each
	 * divider also records its top and bottom relative to the inner top-left corner in
	 * combSegments, which the caller must have created.
	 */
	protected Vector<RenderObj> renderCombObjs(XYRect bbox, int borderStyle) {
	    Vector<RenderObj> combObjs = new Vector<RenderObj>();
		float w = widget.getBorderWidth();
		float halfW = w / 2.0F;
		float x1, y1, x2, y2;
		x1 = bbox.x + halfW;
		y1 = bbox.y + halfW;
		x2 = bbox.x + bbox.width - 1 - halfW;
		y2 = bbox.y + bbox.height - 1 - halfW;
		XYRect clipBox = PdfUtils.createClipBox(bbox.x, bbox.y, x2, y2, halfW);
		int fillclr = widget.getForeColor().intValue();
		int ntmp = widget.getField().getMaxLength();
		PathObj path;
		
		float dx = (bbox.width - w) / ntmp;
		for (int i = 0; i < ntmp-1; i++) {		//count dividers, not cells
			x1 += dx;
			Path pixPath = new Path();
			pixPath.moveTo(x1, y1);
			pixPath.lineTo(x1, y2);
			pixPath.close();
			path = new PathObj(clipBox, fillclr, w, pixPath, 2, 1, null, null, null);
			combObjs.add(path);
            // set up comb segments relative to the top-left of the widget
            float originX = bbox.x + halfW;
            float originY = bbox.y + halfW;
            combSegments.add(new Pair<Float, Float>(x1 - originX, y1 - originY));
            combSegments.add(new Pair<Float, Float>(x1 - originX, y2 - originY));
		}
		return combObjs;
	}
	
	/**
	 * Base hook writes nothing; overriders may emit highlight content before the text.
	 */
	protected void renderHighlightsStream(DataOutputStream out) throws Exception {
	}
    protected int renderTextColor(TextObj tj, int currentTextColor, DataOutputStream out) throws Exception {
        return currentTextColor;
    }

	/**
	 * Lays the display text out into rows, breaking at the last space or newline, else just before
	 * the overflowing character. With auto sizing, any horizontal or vertical overflow discards
	 * the pass, shrinks the font proportionally and lays out again.
	 */
	protected Vector<TextObj> renderTextObjs() {	
		char[] charPtrBuf;
		String textBufRaw;
		Vector<TextObj> renderedTexts = new Vector<TextObj>();
		PdfField fldObj;
		boolean multiline, textComb;
		boolean done;
		float strw[], xend;
		int yoffset, charHeight, nchars, linespace;
		int lastGoodBreak;
		int caret;
		int color;
		int borderWidth = 0;
		textBufRaw = widget.getDisplayText();
		if (textBufRaw == null)
		    return renderedTexts;
		charPtrBuf = font.mapToCharCode(textBufRaw, true);         
		nchars = charPtrBuf.length;
		char chars[] = new char[nchars];
		char charCodes[] = new char[nchars];
		int xpos[] = new int[nchars];
		fldObj = widget.getField();
		// Field type 3 or flag 4096 set allows wrapping; otherwise every character stays on one
		// row.
		multiline = (fldObj.flagIsSet(4096) || fldObj.getType() == 3);
		textComb = (fldObj.isCombField());
		color = widget.getTextColor().intValue();		
		// The border only narrows comb cells when the fore color is valid.
		if (widget.getForeColor().isValid())
			borderWidth = widget.getBorderWidth();	
		XYRect tbox = getTextRect();	// bbox will be a clip rect for the text
        // charObjs will be empty when we start
        done = false;	//auto size
		while (done == false) {
			charObjs.removeAllElements();
			strw = font.getGlyphWidths(charPtrBuf, 0, nchars);
			charHeight = font.getFontHeight();
			linespace = getLineSpacing();	//user space
			// Multi-line text without a drop-down starts one leading gap below the top; otherwise
			// the row is centred: box height 30 and char height 12 give an offset of 9.
			if (multiline && widget.getField().hasDropDown() == false) {
				yoffset = (linespace - charHeight);
			} else {
				yoffset = (tbox.height - charHeight) / 2;		// center vertically
			}
			int basey = tbox.y + yoffset;
			int baselineOffset = font.getAscent() + basey + (linespace - charHeight);
			int ybase = basey + charHeight;
			int xbase = tbox.x + tbox.width-1;
			int maxy = tbox.y + tbox.height -1;
			// If even the first row passes the bottom, the widget grows when allowed; else a type
			// 2 field with fixed size and format type 0 pulls its baseline up to the smallest of
			// maxy, ybase and top plus ascent.
			if (ybase > maxy) {
				if (allowAnnotResize) {
					maxy = resizeAnnot(ybase, maxy);
				}
				else
				{
					if (!autoFontSizing && widget.getField().getType() == 2) {
						if (widget.getFormatType() == 0) {
							baselineOffset = Math.min(Math.min(maxy, ybase), tbox.y + font.getAscent());
						}
					}
				}
			}
			else
			{
				// When the first row fits but its baseline falls below the row's bottom, a type 2
				// field raises it to the larger of ybase and top plus ascent.
				if (baselineOffset > ybase && widget.getField().getType() == 2) {
					baselineOffset = Math.max(ybase, tbox.y + font.getAscent());
				}
			}
			XYRect bbox;		//clip rect copied to each TextObject
			bbox = getTextRect();
			XYRect raw_bbox = new XYRect(tbox.x, basey, 0, charHeight);
			TextObj sobj = new TextObj(raw_bbox, font.getFontObj());
			sobj.color = color;
			if (widget.getOpacity() != 100) {
				int a = widget.getOpacity();
				sobj.setFillOpacity((double)a / 100.0);
				sobj.setBlendMode(0);
			}
			sobj.setUserClipBox(bbox);
			xend = tbox.x;
			char charVal;
			float advanceWidth;
			boolean endLine;
			int charIdx = 0;
			lastGoodBreak = -1;
			caret = 0;
			float gap = 0;		// width of one comb cell
			float cellPad = 0;	// space on each side of a glyph inside a comb cell
			float descWidth = -1;	// width used for glyphs without a width
			XYRect clipXYWH = widget.getDevRect();
			if (textComb) {
				// The cell width uses integer division before the cast: width 100, border 2, max
				// length 8 gives 12, not 12.25.
				gap = (float) ((clipXYWH.width - borderWidth) / widget.getField().getMaxLength());
				xend += (float) (borderWidth/2);
			}
			while (charIdx < nchars) {
				charVal = textBufRaw.charAt(charIdx);
				advanceWidth = strw[charIdx];
				// The first zero-width glyph takes the font's missing-character width and later
				// ones reuse it; the same width sizes their CharObjs.
				if (advanceWidth == 0) {
					if (descWidth == -1) {
						advanceWidth = font.getMissingCharWidth(strw);
					} else {
						advanceWidth = descWidth;
					}
					descWidth = advanceWidth;
				}
				// Padding centres each glyph in its comb cell: cell 14 and advance 6 give 4 on
				// each side, so the next cell starts 14 later.
				if (textComb) {
					cellPad = (gap - advanceWidth) / 2.0F;
					xend += cellPad;
				}
				chars[charIdx] = charVal;
				charCodes[charIdx] = font.mapToCharCode(charVal);
				xpos[charIdx] = (int)(0.5F + xend);
				// see if we need to break the line, this char goes to the current row, the rest to the next row
				// a break might be for a hard return mid row or a soft return at the end of the row
				endLine = false;
				if (charVal == '\n') {
					endLine = true;
					lastGoodBreak = charIdx;
				} else if (charVal == ' ') {
					lastGoodBreak = charIdx;
				}
				// A row ends when this glyph would cross the text rect's right edge.
				if ((xend + advanceWidth) > xbase)
					endLine = true;
				if (multiline == false) {
					endLine = false;
				}
				// A first character never breaks unless it is a newline, so one wider than the box
				// still occupies a row instead of looping on empty rows.
				if ( endLine && (charIdx > 0 || charVal == '\n') ) {
					// Without a space or newline the row ends before the current character, but
					// never before caret, so each row holds at least one character.
					if (lastGoodBreak == -1) {
						lastGoodBreak = Math.max(charIdx-1, caret);
					}
					// a row break has occured, emit the chars up to the break
					for (int ii = caret; ii <= lastGoodBreak; ii++) {
						// A newline goes into the TextObj as a space and gets a zero-width
						// CharObj.
						if (chars[ii] == '\n') {
							sobj.addChar(' ', ' ', xpos[ii], baselineOffset);
							addChar(xpos[ii], basey, 0, charHeight, chars[ii], charCodes[ii], sobj);
						} else {
							sobj.addChar(chars[ii], charCodes[ii], xpos[ii], baselineOffset);
							int tmpX = (strw[ii] == 0) ? (int)(descWidth + 0.5F) : (int)(strw[ii] + 0.5F);
							addChar(xpos[ii], basey, tmpX, charHeight, chars[ii], charCodes[ii], sobj);
						}
					}
					sobj.finish((int)(xend + 1), basey + (int)(font.size + 0.5F));
					renderedTexts.addElement(sobj);
					// Must follow the row's addChar calls, since it shifts the last row-length
					// CharObjs.
					adjustHorzAlignment(sobj, tbox, xend);
					xend = tbox.x;	//reset for the next row
					baselineOffset += linespace;
					basey += linespace;
					ybase += linespace;
					if (ybase > maxy) {
						if (allowAnnotResize) {
							maxy = resizeAnnot(ybase, maxy);
							bbox = getTextRect();
						}
					}
					raw_bbox = new XYRect(tbox.x, basey, 0, font.getFontHeight());
					sobj = new TextObj(raw_bbox, font.getFontObj());
					sobj.color = color;
					sobj.setUserClipBox(bbox);
					if (widget.getOpacity() != 100) {
						int a = widget.getOpacity();
						sobj.setFillOpacity((double)a / 100.0);
						sobj.setBlendMode(0);
					}
					// Characters after the break are measured again from the row start, since xend
					// was reset.
					caret = lastGoodBreak+1;	//make sure this is where next row starts
					charIdx = caret;
					lastGoodBreak = -1;
				} else {		//end of row test
					xend += advanceWidth;
					charIdx++;
					if (textComb && charIdx < nchars)
						xend += cellPad;
				}
			}
			// Whatever follows the last break becomes the final row without a width check.
			if (caret < nchars) {	// still more text for the last row
			    if (ybase > maxy) {
			        if (allowAnnotResize) {
			            maxy = resizeAnnot(ybase, maxy);
			            sobj.setUserClipBox(getTextRect());
			        }				
			    }
			    int ii = caret;
			    for (;ii <= nchars-1; ii++) {
			        if (chars[ii] == '\n') {
			            sobj.addChar(' ', ' ', xpos[ii], baselineOffset);
			            addChar(xpos[ii], basey, 0, charHeight, chars[ii], charCodes[ii], sobj);
			        } else {				
			            sobj.addChar(chars[ii], charCodes[ii], xpos[ii], baselineOffset);
			            int tmpX = (strw[ii] == 0) ? (int)(descWidth + 0.5F) : (int)(strw[ii] + 0.5F);
			            addChar(xpos[ii], basey, tmpX, charHeight, chars[ii], charCodes[ii], sobj);
			        }
			    }
			    sobj.finish((int)(xend + 1), basey + (int)(font.size + 0.5F));
			    renderedTexts.addElement(sobj);
			    adjustHorzAlignment(sobj, tbox, xend);
			}
			adjustVertAlignment(renderedTexts, tbox, ybase);
			// The horizontal test uses the final row only: box width 100 with a row of 125 scales
			// the size by 0.8. Vertical overflow of 10 past a height of 40 scales it by 40/50.
			if (autoFontSizing) {
				// if the text doesn't fit in the rect, shrink the font size by the proportion that overflowed
				XYRect textBox = sobj.userBBox;
				if ((textBox.x + textBox.width -1) > xbase) {	// horz
					renderedTexts.removeAllElements();
					float fontSize = calcAutoFontSize(tbox.width, textBox.width);
					font = createFont(widget.getFontName(), fontSize, color);		// shrink based on last line, for all lines
					done = false;
					continue;
				}
				if (ybase > maxy) {
					renderedTexts.removeAllElements();
				    float fontSize = calcAutoFontSize(tbox.height, tbox.height + (ybase - maxy));
					font = createFont(widget.getFontName(), fontSize, color);
					done = false;
					continue;
				}
			}
			done = true;
		}		
		
		return renderedTexts;
	}
	
	@Override
	public Vector<RenderObj> renderToObjects(XYRect borderRect, int flags, boolean fAcroForms) {
	    Vector<RenderObj> renderObjs = super.renderToObjects(borderRect, flags, fAcroForms);
	    PdfColor borderColor = widget.getForeColor();
	    if (widget.getField().isCombField() && borderColor.isValid()) {
	        int borderStyle = widget.getBorderStyle(); 
	        if (borderStyle == 1 || borderStyle == 2 || borderStyle == 0)
	        {
	            combSegments = new ArrayList<Pair<Float, Float>>();
	            Vector<RenderObj> renderObjs1 = renderCombObjs(borderRect, flags);
	            for (RenderObj o : renderObjs1) { 
	                renderObjs.addElement(o);
	            }
	        }
	    }
	    if (widget.getDisplayText() != null) {
	        Vector<TextObj> renderTexts1 = renderTextObjs();
	        for (TextObj o : renderTexts1) {
	            renderObjs.addElement(o);
	        }
	    }
	    return renderObjs;
	}

    @Override
    public byte[] renderToStream(XYRect rect) {
        byte[] renderedText = null;
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream szOut = new DataOutputStream(byteOut);            

            renderAppearanceStream(szOut);
            szOut.flush();
            szOut.close();
            renderedText = byteOut.toByteArray();
        } catch (Exception ex) {
        }
    	return renderedText;
    }
	void setAllowGrow(boolean allowGrow) {
		allowAnnotResize = allowGrow;
	}
	public void translateCharObjs(int xoffset, int yoffset){
		Vector<CharObj> charObjs = getCharObjs();
		for (CharObj cObj:charObjs){
			cObj.xBegin += xoffset;
			cObj.yBegin += yoffset;
			cObj.xEnd += xoffset;
			cObj.yEnd += yoffset;
			cObj.baseline += yoffset;
		}
	}
	/**
	 * Shifts range entries starting at index, so index plus range must not exceed the list size.
	 */
	protected void translateCharObjs(int index, int range, int xoffset, int yoffset){
		Vector<CharObj> charObjs = getCharObjs();
		for (int i = index; i < index + range; i ++ ){
			CharObj cObj = charObjs.elementAt(i);
			cObj.xBegin += xoffset;
			cObj.yBegin += yoffset;
			cObj.xEnd += xoffset;
			cObj.yEnd += yoffset;
			cObj.baseline += yoffset;
		}
	}
}
