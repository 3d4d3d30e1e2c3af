/*
 * Holds one run of PDF text (the Unicode chars, the font's glyph codes and one user-space x,y
 * point per glyph) and draws it onto an Android Canvas. Callers fill the run with addChar or
 * addStringFast, then call finish with the end point to size userBBox. render later culls the run
 * against the clip, picks a font source, sets colors and clipping on the shared Paint and Canvas,
 * and hands off to at most one of four private drawing routines. Size, style, colors and glyph
 * caches live in a FontObj that the first constructor fetches from, or stores into, the CpdfRender
 * cache by hash, so many runs can share one.
 */
package com.tf.thinkdroid.pdf.render;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.tf.thinkdroid.pdf.pdf.CpdfRender;
import com.tf.thinkdroid.pdf.pdf.Gfx8BitFont;
import com.tf.thinkdroid.pdf.pdf.GfxFont;

public class TextObj extends RenderObj {

	/**
	 * Starting length of text and glyphBuf; xyUserPts starts at twice this because it holds two
	 * ints per glyph.
	 */
	private static final int TO_INITIALARRAYSIZE = 16; 
	/**
	 * In a hinted font, any char at or above this value makes render switch the whole run to the
	 * system font.
	 */
	private static final char CJK_MIN = 0x3040;
	
	/**
	 * text and glyphBuf are parallel: the add methods always append to both, so textArraySize and
	 * glyphArraySize stay equal, and renderSystemFont relies on that when it indexes glyphBuf by
	 * textArraySize.
	 */
	public char[] text;
	public char[] glyphBuf;
	/**
	 * Interleaved pairs in user space: the point for glyph i is at 2*i (x) and 2*i+1 (y).
	 */
	public int[] xyUserPts;
	public int textArraySize;
	public int glyphArraySize;
	/**
	 * Length of text and glyphBuf; xyUserPts is always twice this long.
	 */
	public int arrayCapacity;
	public FontObj fontObj;
	/**
	 * Read only by finish, which handles 0, 90, 180 and 270 specially and every other value with
	 * padded growth.
	 */
	public char direction;
	public char wMode;
	
	public TextObj(XYRect bbox, int theColor, boolean fill, boolean stroke,
			int theStrokeColor, float theStrokeWidth, int theFontSize, int theTextMode, 
			int theRotation, int theHorizScale, int theVertScale, int theCharSpace, 
			char theDirection, GfxFont gfxFont, CpdfRender render) {
		
		super(bbox, theColor, null, null, null);
		text = new char[TO_INITIALARRAYSIZE];
		glyphBuf = new char[TO_INITIALARRAYSIZE];
		xyUserPts = new int[TO_INITIALARRAYSIZE*2];
		textArraySize = 0;
		glyphArraySize = 0;
		arrayCapacity = TO_INITIALARRAYSIZE;
		this.direction = theDirection;
		wMode = (char) gfxFont.getWMode();
		
		// Equal parameters give an equal hash, so runs with the same font setup share one cached
		// FontObj and its glyph caches.
		int hash = FontObj.makeHashCode(theFontSize, theColor, fill, stroke, theStrokeColor, 
				theStrokeWidth, theTextMode, theRotation, theHorizScale, theVertScale, 
				theCharSpace, gfxFont);
		fontObj = render.fontObjCacheGet(hash);
		if (fontObj == null) {
			fontObj = new FontObj(theFontSize, theColor, fill, stroke, theStrokeColor, 
					theStrokeWidth, theTextMode, theRotation, theHorizScale, theVertScale, 
					theCharSpace, gfxFont, hash);
			render.fontObjCachePut(hash, fontObj);
		}
	}
	
	/**
	 * Reuses an existing FontObj as is; direction and wMode stay 0, so finish treats this run as
	 * horizontal left to right.
	 */
	public TextObj(XYRect bbox, FontObj theFontObj) {
		super(bbox, theFontObj.color, null, null, null);
		text = new char[TO_INITIALARRAYSIZE];
		glyphBuf = new char[TO_INITIALARRAYSIZE];
		xyUserPts = new int[TO_INITIALARRAYSIZE*2];
		textArraySize = 0;
		glyphArraySize = 0;
		arrayCapacity = TO_INITIALARRAYSIZE;
		fontObj = theFontObj;
	}

	/**
	 * Appends one char, its glyph and its point. When full, every buffer doubles: with capacity
	 * 16, the 17th call grows text and glyphBuf to 32 and xyUserPts to 64, copying only the used
	 * part.
	 */
	public void addChar(char c, char g, int x, int y) {
		// Computed before growing so it indexes both the old copy length and the new slot.
		int xyIdx = 2*glyphArraySize;
		if ( (textArraySize == arrayCapacity) || (glyphArraySize ==  arrayCapacity)) {
			arrayCapacity *= 2;
			char[] tmp = new char[arrayCapacity];
			System.arraycopy(text, 0, tmp, 0, textArraySize);
			text = tmp;
			tmp = new char[arrayCapacity];
			System.arraycopy(glyphBuf, 0, tmp, 0, glyphArraySize);
			glyphBuf = tmp;
			int[] tiarray = new int[2*arrayCapacity];
			System.arraycopy(xyUserPts, 0, tiarray, 0, xyIdx);
			xyUserPts = tiarray;
		}
		text[textArraySize++] = c;
		glyphBuf[glyphArraySize] = g;
		xyUserPts[xyIdx] = x;
		xyUserPts[++xyIdx] = y;
		glyphArraySize++;
	}
	
	/**
	 * Bulk append of size entries; chars and glyphs need at least size elements and xy at least
	 * 2*size. Growth is to the exact need rather than doubling: counts of 10 and size 20 with
	 * capacity 16 give capacity 30.
	 */
	public void addStringFast(char[] chars, char[] glyphs, int[] xy, int size) {
		
		int xyIdx = 2*glyphArraySize;
		
		if ( (textArraySize+size > arrayCapacity) || (glyphArraySize+size >  arrayCapacity)) {
			if (textArraySize >= glyphArraySize) {
				arrayCapacity = textArraySize+size;
			} else {
				arrayCapacity = glyphArraySize+size;
			}

			char[] tmp = new char[arrayCapacity];
			System.arraycopy(text, 0, tmp, 0, textArraySize);
			text = tmp;
			tmp = new char[arrayCapacity];
			System.arraycopy(glyphBuf, 0, tmp, 0, glyphArraySize);
			glyphBuf = tmp;
			int[] tiarray = new int[2*arrayCapacity];
			System.arraycopy(xyUserPts, 0, tiarray, 0, xyIdx);
			xyUserPts = tiarray;
		}
		
		System.arraycopy(chars, 0, text, textArraySize, size);
		textArraySize += size;
		System.arraycopy(glyphs, 0, glyphBuf, glyphArraySize, size);
		System.arraycopy(xy, 0, xyUserPts, xyIdx, 2*size);
		
		glyphArraySize += size;
	}

	/**
	 * Extends userBBox so it reaches the run's end point (x, y), using direction to decide which
	 * edge moves.
	 */
	public void finish(int x, int y) {
		if (direction == 0) {/* horiz left to right */
			// If the end point is still inside the box, the box is widened by one font size;
			// otherwise the width reaches x inclusively: x=100, width 50, end x=180 gives width
			// 81.
			if (x <= userBBox.x+userBBox.width) {
				userBBox.width += fontObj.fontSize;
			} else {
				userBBox.width = x - userBBox.x + 1;
			}
			if (userBBox.height == 0) {
				userBBox.height = fontObj.fontSize;
			}
		} else if (direction == 90) {
			userBBox.height = y - userBBox.y + 1;
			if (userBBox.width == 0) {
				userBBox.width = fontObj.fontSize;
			}
		} else if (direction == 180) {
			// Keeps the right edge and moves the left edge to x.
			userBBox.width = (userBBox.x + userBBox.width) - x + 1;
			userBBox.x = x;
		} else if (direction == 270) {
			userBBox.height = (userBBox.y + userBBox.height) - y + 1;
			userBBox.y = y;
		} else {
			// Unknown directions grow with a margin of 10. Going left from x=100, width 50, to end
			// x=80 gives new x 20 and width (150 - 30) + 20 = 140.
			if (x > userBBox.x) {
				userBBox.width = x - userBBox.x + 10;
			} else { /* direction is right to left */
				int bx = userBBox.x;
				userBBox.x = x - userBBox.width - 10;
				userBBox.width = (bx + userBBox.width) - (x - userBBox.width) +20;
			}
			if (y > userBBox.y + userBBox.height) {
				userBBox.height = y - userBBox.y + 10;
			} else { /* direction is bottom to top */
				int by = userBBox.y;
				userBBox.y = y - userBBox.height - 10;
				userBBox.height = (by + userBBox.height) - (y - userBBox.height) + 20;
			}
		}
	}
	
	@Override
	public String toString() {
		return new String(text, 0, textArraySize);
	}
	
	public int getColor() {
		return color;
	}
	
	public int getFontSize() {
		return fontObj.fontSize;
	}
	
	/**
	 * Rough memory estimate: the base size plus a fixed 36 for this object, and for each buffer a
	 * fixed 16 plus 2 bytes per char or 4 per int. It uses buffer lengths, not used counts.
	 */
	@Override
	public int getObjSize() {
		int rets = super.getObjSize();
		rets += 36;
		rets += 16 + (text.length*2);
		rets += 16 + (glyphBuf.length*2);
		rets += 16 + (xyUserPts.length*4);
		return rets;
	}

	public int getUserPtsSize() {
		return glyphArraySize*2;
	}
	
	/**
	 * Returns a trimmed copy holding only the used pairs, so callers can't reach the spare
	 * capacity or change the run.
	 */
	public int[] getXYUserPts() {
		int[] rets =  new int[glyphArraySize*2];
		System.arraycopy(xyUserPts, 0, rets, 0, glyphArraySize*2);
		return rets;
	}

	public char[] getStringBuffer() {
		char[] rets =  new char[textArraySize];
		System.arraycopy(text, 0, rets, 0, textArraySize);
		return rets;
	}

	public char[] getGlyphBuffer() {
		char[] rets =  new char[glyphArraySize];
		System.arraycopy(glyphBuf, 0, rets, 0, glyphArraySize);
		return rets;
	}

	@Override
	public void render(RenderComps cps) {
		Canvas canvas;
		Paint paint;
		Matrix matrix;
		int fontRGB, strokeRGB;
		float lastWidth;
		int[] userMatrix;
		
		// Runs whose user box misses the clip draw nothing and leave the Paint untouched.
		if (!XYRect.intersects(userBBox, cps.userClip)) {
			return;
		}
		
		userMatrix = new int[6];
		// Only the diagonal is set; the off-diagonal entries stay 0, so the pixWidth code in the
		// drawing routines always takes the userMatrix[3] branch.
		userMatrix[0]= userMatrix[3] = Fixed32.tenThouToFP(cps.scaleNumerator * 10000 / cps.scaleDenominator);

		int fontSrc = fontObj.gfxFont.getFontSrc();
		
		// Outline style (stroke bit 0x20) on source 2 and any CJK char in a hinted font both send
		// the run to the system font path.
		if ( (fontObj.style & 0x20) != 0 && fontSrc == 2) {
			//Outlined text in an RGL font is drawn with the system font
			fontSrc = 4;
		} else if (fontObj.gfxFont.bHintedFont == true) {
			//If we have any CJK chars, use system fonts for anti-aliased text.
			for (int i=0; i < textArraySize; i++  ) {
				if (text[i] >= CJK_MIN) {
					fontSrc = 4;
					break;
				}
			}
		}
		
		canvas = cps.canvas;
		paint = cps.paint;
		
		// The Paint is shared across objects, so state left by earlier draws is reset before use.
		paint.setAntiAlias(true);
		paint.setXfermode(null);
		paint.setPathEffect(null);
		paint.setAlpha(255);
		
		boolean fill = (fontObj.style & 0x10) != 0;
		boolean stroke = (fontObj.style & 0x20) != 0;
		
		if (extraParms != null) {
			setPaintExtraParms(paint, cps);
			
			// Flag 2 suppresses the run outright; flags 4 and 8 cancel the fill and the stroke
			// respectively in the test below.
			if (getFlag((char) 2)) 
				return;
			
			//Don't draw if neither the fill nor the stroke would paint anything
			if ((!fill || getFlag((char) 4)) && (!stroke || getFlag((char) 8))) {
				return;
			}
		}
		
		paint.setStyle(Paint.Style.FILL);
		
		// Paired with restore at the end so the clips set below don't leak into later objects.
		canvas.save();

		//Set the colors
		if (cps.colorMode.backColor == 0xFFFFFFFF) {
			if (fontSrc == 3) {
				fontRGB = strokeRGB = fontObj.color;
			} else {
				fontRGB = color;
				strokeRGB = fontObj.strokeColor;
			}
		} else {
			fontRGB = strokeRGB = cps.colorMode.foreColor & 0x00FFFFFF;
		}
		
		/* Stroke width in device units, at least 1 when not filling */
		lastWidth = cps.scaleNumerator/(float)cps.scaleDenominator * fontObj.strokeWidth;
		if (!fill && (lastWidth < 1.0f)) {
			lastWidth = 1.0f;
		}
		
		// The clip box is mapped by hand and the clip path with a Matrix, both using the same
		// scale-then-translate mapping that places the glyphs.
		if ( (userClipBox != null) || (userClipPath != null)) {
			matrix = new Matrix();
			matrix.setScale(cps.scaleNumerator/(float)cps.scaleDenominator, cps.scaleNumerator/(float)cps.scaleDenominator);
			matrix.postTranslate(cps.translateX, cps.translateY);
			
			if (userClipBox != null) {
				RectF cb = userClipBox.getRectF();
				cb.left = (cb.left * cps.scaleNumerator/(float)cps.scaleDenominator) + cps.translateX;
				cb.top = (cb.top * cps.scaleNumerator/(float)cps.scaleDenominator) + cps.translateY;
				cb.right = (cb.right * cps.scaleNumerator/(float)cps.scaleDenominator) + cps.translateX;
				cb.bottom = (cb.bottom * cps.scaleNumerator/(float)cps.scaleDenominator) + cps.translateY;
				canvas.clipRect(cb);
			}

			if (userClipPath != null) {
				Path cpath = new Path();
				userClipPath.transform(matrix, cpath);
				canvas.clipPath(cpath);
			}
		}

		
		// Font sources: 1 embedded, 2 RGL, 3 Type3, 4 system font
		if (fontSrc == 4 || fontObj.bUseSystemFont) {
			renderSystemFont(paint, canvas, cps, userMatrix, stroke, fill, fontRGB, strokeRGB, lastWidth);
		} else if (fontSrc == 1) {
			renderEmbeddedFont(paint, canvas, cps, userMatrix, stroke, fill, fontRGB, strokeRGB, lastWidth);
		} else if (fontSrc == 2) {
			renderRGLFont(paint, canvas, cps, userMatrix, stroke, fill, fontRGB, strokeRGB);
		} else if (fontSrc == 3) {
			renderType3Font(paint, canvas, cps, userMatrix, fontRGB);
		}
		canvas.restore();
	}
	
	/**
	 * Draws each char with an Android Typeface at its own point, optionally rotated along a path,
	 * in a fill pass and then a stroke pass. Per-char widths from the system font are compared
	 * with the PDF font's widths so chars keep their PDF positions.
	 */
	private void renderSystemFont(Paint paint, Canvas canvas, RenderComps cps, int[] userMatrix, boolean stroke, boolean fill, 
			int fontRGB, int strokeRGB, float lastWidth) {
		
		float[] widths;
		float[] psWidths;
		Path path = null;
		char[] rotChar = null;
		int x,y, rotation;
		boolean bSkewedText;

		rotation = fontObj.rotation;
		
		// Rounds to the nearest pixel by adding half the divisor: a font size 12 and a factor of
		// 15000 give (180000+5000)/10000 = 18. Zero becomes 1 and a negative result is made
		// positive.
		int pixWidth;
		if (userMatrix[3] != 0)
			pixWidth = (fontObj.fontSize * userMatrix[3] + 5000) / 10000;
		else
			pixWidth = (fontObj.fontSize * userMatrix[1] + 5000) / 10000;
		if (pixWidth < 1) {
			if (pixWidth < 0)
				pixWidth = -pixWidth;
			else
				pixWidth = 1;
		}

		/* use the system default font */
		paint.setTypeface(android.graphics.Typeface.DEFAULT);
		paint.setTextSize(pixWidth);
		bSkewedText = false;
		if ( (fontObj.style & 2) != 0) {
			/* italic */
			paint.setTextSkewX(-0.25f);
			bSkewedText = true;
		}
		
		// minChar ignores spaces and controls (at or below 0x20). If any printable char is 0xFF or
		// below, both width arrays are built. The passes read them only for chars in 0x21 to 0xFF,
		// so they are never read when left null.
		char maxChar = 0;
		char minChar = '\uffff';
		for (int i=0; i < textArraySize; i++) {
			minChar = ((text[i]) < minChar && 
					(text[i] > 0x20)) ?  text[i] : minChar;
			maxChar = (text[i] > maxChar)?  text[i] : maxChar;
		}
		if (minChar <= 0xFF) {
			widths = new float[textArraySize];
			psWidths = new float[textArraySize];
			paint.getTextWidths(text, 0, textArraySize, widths);
			//Get the widths FreeType calculated.
			fontObj.gfxFont.getGlyphWidths(glyphBuf, 0, textArraySize, pixWidth, psWidths);
		} else {
			widths = psWidths = null;
		}
		
		// Serif is chosen only for non-symbolic serif fonts that are 8-bit or whose chars are all
		// below 0x100; everything else keeps the default typeface.
		if ( (fontObj.gfxFont instanceof Gfx8BitFont) || (maxChar < 0x100)) {
			if (fontObj.gfxFont.isSymbolic() != true) {
				if (fontObj.gfxFont.isSerif() == true) {
					paint.setTypeface(android.graphics.Typeface.SERIF);
				}
			}
		}
		
		// Rotated text is drawn one char at a time along a short path; the single-char buffer and
		// the path are reused for each char.
		if (rotation != 0) {
			path = new Path();
			rotChar = new char[1];
		}

		if (fill == true) {
			paint.setColor(0xFF000000 | fontRGB);
			if (hasTransparency()) {
				paint.setAlpha( extraParms.fillOpacity);
			}
			// Same fill and stroke color lets one FILL_AND_STROKE pass do both; the stroke pass
			// below runs only when the colors differ or there is no fill.
			if ( (stroke == true) && (fontRGB == strokeRGB)) {
				paint.setStrokeWidth(lastWidth);
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
			} else {
				paint.setStyle(Paint.Style.FILL);
			}

			// j walks xyUserPts two ints per char; the points are scaled by the page zoom and then
			// shifted into device space.
			for (int i=0,j=0; i < textArraySize; i++) {
				x = xyUserPts[j++] * cps.scaleNumerator / cps.scaleDenominator + cps.translateX;
				y = xyUserPts[j++] * cps.scaleNumerator / cps.scaleDenominator + cps.translateY;
				float scaleX = 1f;
				if (text[i] > 32) {
					//this is not a space char;
					if (text[i] <= 0xFF) {
						/** Render the text at the position specified by TJ, Don't try
						 *  to adjust advance widths to approximate position.
						 */
						float scdiff = psWidths[i] - widths[i];
						// A system glyph more than half a pixel wider than the PDF width is
						// squeezed by the ratio: PDF 6 against system 8 gives scaleX 0.75.
						if (scdiff < -0.5) {
							scaleX = psWidths[i] /widths[i];
						} else if (scdiff >= 2.0) {
							scdiff *= 0.5;
							/** This char is expected to be wider than the system font's
							 * width, so center the char in reqd position.
							 */
							if (rotation == 0) {
								x += (int)(scdiff);
							} else if (rotation == 90) {
								y += (int)(scdiff);
							} else if (rotation == 180) {
								x -= (int)(scdiff);
							} else if (rotation == 270) {
								y -= (int)(scdiff);
							}
						}
					}
					paint.setTextScaleX(scaleX);
					if (rotation == 0) {
						canvas.drawText(text, i, 1, x, y, paint);
					} else {
						path.rewind();
						path.moveTo(x, y);
						// The path runs from the glyph point along baseTransform's first column,
						// so the char's baseline follows the run's rotation.
						path.lineTo(x+(100*fontObj.baseTransform[0]),
								y+(100*fontObj.baseTransform[1]));	
						rotChar[0] = text[i];
						canvas.drawTextOnPath(rotChar, 0, 1, path, 0, 0, paint);
					}
				}
			}
		}
		
		// Stroking runs here only when the fill pass couldn't combine it, that is with no fill or
		// with different fill and stroke colors.
		if (stroke == true && (!fill || fontRGB != strokeRGB)) {
			paint.setStrokeWidth(lastWidth);
			paint.setColor(0xFF000000 | strokeRGB);
			if (hasTransparency()) {
				paint.setAlpha( extraParms.fillOpacity);
			}
			paint.setStyle(Paint.Style.STROKE);
			
			// Unlike the fill pass, spaces are not skipped here; they still go to drawText with no
			// width adjustment.
			for (int i=0,j=0; i < textArraySize; i++) {
				x = xyUserPts[j++] * cps.scaleNumerator / cps.scaleDenominator + cps.translateX;
				y = xyUserPts[j++] * cps.scaleNumerator / cps.scaleDenominator + cps.translateY;
				float scaleX = 1f;
				if (text[i] <= 0xFF && text[i] > 32) {
					/** Render the text at the position specified by TJ, Don't try
					 *  to adjust advance widths to approximate position.
					 */
					float scdiff = psWidths[i] - widths[i];
					if (scdiff < -0.5) {
						scaleX = psWidths[i] /widths[i];
					} else if (scdiff >= 2.0) {
						scdiff *= 0.5;
						/** This char is expected to be wider than the system font's
						 * width, so center the char in reqd position.
						 */
						if (rotation == 0) {
							x += (int)(scdiff);
						} else if (rotation == 90) {
							y += (int)(scdiff);
						} else if (rotation == 180) {
							x -= (int)(scdiff);
						} else if (rotation == 270) {
							y -= (int)(scdiff);
						}
					}
				}
				paint.setTextScaleX(scaleX);
				if (rotation == 0) {
					canvas.drawText(text, i, 1, x, y, paint);
				} else {
					path.rewind();
					path.moveTo(x, y);
					path.lineTo(x+(100*fontObj.baseTransform[0]),
							y+(100*fontObj.baseTransform[1]));	
					rotChar[0] = text[i];
					canvas.drawTextOnPath(rotChar, 0, 1, path, 0, 0, paint);
				}
			}
		}
		// Restores the shared Paint's style, scale and skew so the next object starts from
		// defaults.
		paint.setStyle(Paint.Style.FILL);
		paint.setTextScaleX(1f);
		if (bSkewedText) 
			paint.setTextSkewX(0f);
	}
	
	/**
	 * Draws embedded outlines: each glyph's Path is loaded on first use, transformed by one matrix
	 * per call, moved to the glyph point, then filled and/or stroked.
	 */
	private void renderEmbeddedFont(Paint paint, Canvas canvas, RenderComps cps, int[] userMatrix, boolean stroke, boolean fill, 
			int fontRGB, int strokeRGB, float lastWidth) {
		
		int pixWidth;
		int alphaSet = 0;
		int clipMinX, clipMaxX, charWidthAdjustment;
		Matrix matrix = null;
		Path path = null;
		
		if (userMatrix[3] != 0)
			pixWidth = (fontObj.fontSize * userMatrix[3] + 5000) / 10000;
		else
			pixWidth = (fontObj.fontSize * userMatrix[1] + 5000) / 10000;
		if (pixWidth < 1) {
			if (pixWidth < 0)
				pixWidth = -pixWidth;
			else
				pixWidth = 1;
		}
		
		clipMinX = cps.devClip.x;
		clipMaxX = clipMinX+cps.devClip.width;
		
		// Glyphs whose device x lies more than three font widths left of the clip, or a font width
		// right of it, are skipped without loading their outlines.
		charWidthAdjustment = pixWidth*3;
		paint.setColor(0xFF000000 | fontRGB);

		if (hasTransparency()) {
			alphaSet = 1;
			paint.setAlpha( extraParms.fillOpacity);
		}
		
		GfxFont gfxFont = fontObj.gfxFont;
		Path[] glyphPaths = gfxFont.glyphPaths;
		int[] charToGlyphTable = gfxFont.charToGlyphTable;
	
		for (int i=0, j=0; i < glyphArraySize ; i++) {
			char g = glyphBuf[i];
			int x1 = xyUserPts[j++] * cps.scaleNumerator / cps.scaleDenominator + cps.translateX;
			int y1 = xyUserPts[j++] * cps.scaleNumerator / cps.scaleDenominator + cps.translateY;
			
			if ((x1+charWidthAdjustment <= clipMinX) ||
					(x1-pixWidth >= clipMaxX)) 
				continue;
			
			// A glyph code beyond the char-to-glyph table marks the shared GfxFont as source 4,
			// redraws the whole run through renderSystemFont, and returns.
			if (g >= charToGlyphTable.length) {
				/* there is a decl. of glyphs in the font,
				 * but they are not found, so render this font
				 * as a system font
				 */
				fontObj.gfxFont.setFontSrc(4);
				renderSystemFont(paint, canvas, cps, userMatrix, stroke, fill, fontRGB, strokeRGB, lastWidth);
				return;
			}
			int glyphLoc = charToGlyphTable[g];
			
			// glyphPathLoaded is shared by every run using this font, so the check-and-load
			// happens under its lock, and each outline is loaded once.
			synchronized(gfxFont.glyphPathLoaded) {
				if (!gfxFont.glyphPathLoaded[glyphLoc]) {
					gfxFont.loadGlyphPath(glyphLoc);
				}
			}
			
			Path gp = glyphPaths[glyphLoc];
			if (gp == null) 
				continue;
			
			int[] bt = fontObj.baseTransform;
			// Built once per call: it scales by pixWidth over the glyph box height, applies
			// baseTransform with entries divided by 100, and negates the second column to flip y
			// for the canvas.
			if (matrix == null) {
				float[] m = new float[9];
				matrix = new Matrix();
				float sy = pixWidth / gfxFont.glyphBoxHeight ; 
				m[Matrix.MSCALE_X] = (bt[0]*sy) /100f;
				m[Matrix.MSKEW_Y] = (bt[1]*sy) /100f;
				m[Matrix.MSKEW_X] = (-bt[2]*sy) /100f;
				m[Matrix.MSCALE_Y] = (-bt[3]*sy) /100f;
				m[Matrix.MPERSP_2] = 1.0f;
				matrix.setValues(m);
			}
			//apply matrix
			if (path == null) {
				path = new Path();
			}
			// transform writes into the one reused path, replacing its previous contents before
			// the offset to the glyph point.
			gp.transform(matrix, path);
			path.offset(x1, y1);
			if (fill == true) {
				canvas.drawPath(path, paint);
			}
			// Stroking switches the Paint to stroke color and style, then restores fill color,
			// style and alpha so the next glyph's fill is right.
			if (stroke == true) {
				paint.setStrokeWidth(lastWidth);
				paint.setColor(0xFF000000 | strokeRGB);
				
				if (alphaSet != 0) {
					paint.setAlpha( extraParms.fillOpacity);
				}
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawPath(path, paint);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0xFF000000 | fontRGB);
				if (alphaSet != 0) {
					paint.setAlpha(extraParms.fillOpacity);
				}
			}
		}
	}

	/**
	 * Draws glyph bitmaps built by GlyphObj, caching them per FontObj for one pixel size.
	 */
	private void renderRGLFont(Paint paint, Canvas canvas, RenderComps cps, int[] userMatrix, boolean stroke, boolean fill, 
			int fontRGB, int strokeRGB) {
		
		int pixWidth;
		int lastPixWidth;
		char g;
		int x1,y1;
		int clipMinX, clipMaxX, charWidthAdjustment;
		GlyphObj gl;
		Rect drawRect;

		// glyphObjs is shared by every run using this FontObj, so clearing, filling and reading
		// the cache all happen under its lock.
		synchronized(fontObj.glyphObjs) {
			if (stroke || fill) {
				if (userMatrix[3] != 0)
					pixWidth = (fontObj.fontSize * userMatrix[3] + 5000) / 10000;
				else
					pixWidth = (fontObj.fontSize * userMatrix[1] + 5000) / 10000;

				if (pixWidth < 1) {
					if (pixWidth < 0)
						pixWidth = -pixWidth;
					else
						pixWidth = 1;
				}
				
				clipMinX = cps.devClip.x;
				clipMaxX = clipMinX+cps.devClip.width;
				
				charWidthAdjustment = pixWidth*3;

				drawRect = new Rect();
				lastPixWidth = fontObj.fontPixHeight;
				// The cache holds bitmaps for a single size; a new pixel size empties it and
				// records the new size.
				if (lastPixWidth != pixWidth) {
					fontObj.clearGlyphCache();
					fontObj.fontPixHeight = pixWidth;
				}

				for (int i=0, j=0; i < glyphArraySize ; i++) {
					g = glyphBuf[i];
					x1 = xyUserPts[j++] * cps.scaleNumerator / cps.scaleDenominator + cps.translateX;
					y1 = xyUserPts[j++] * cps.scaleNumerator / cps.scaleDenominator + cps.translateY;
					if ((x1+charWidthAdjustment <= clipMinX) ||
							(x1-pixWidth >= clipMaxX)) 
						continue;

					// Codes above 255 and sizes of 75 pixels or more always get a fresh GlyphObj;
					// only smaller glyphs of codes 0 to 255 are stored for reuse.
					if ((g > 255) || (fontObj.glyphObjs[g] == null)) {
						/* Make a new glyph bitmap; only glyphs of the first 256
						 * chars below 75 pixels are cached.
						 */
						if (pixWidth >= 75) {
							gl =  new GlyphObj(fontObj, g, pixWidth, fontRGB);
						} else {
							gl =  new GlyphObj(fontObj, g, pixWidth, fontRGB);
							if (g < 256) {
								fontObj.glyphObjs[g] = gl;
							}
						}
					} else {
						gl = fontObj.glyphObjs[g];
					}

					if (gl.bitmap != null) {
						// The bitmap's top-left is the glyph point shifted by xOffset and raised
						// by the glyph's baseline.
						drawRect.left = x1+gl.xOffset;
						drawRect.top = y1-gl.baseline;
						drawRect.right = drawRect.left + gl.width;
						drawRect.bottom = drawRect.top + gl.height;

						canvas.drawBitmap(gl.bitmap, null, drawRect , paint);
					}
				}
			}
		}		
	}
		
	/**
	 * Draws Type3 glyphs, which makeType3Bitmaps prepares per FontObj as either bitmaps or vector
	 * PathObjs, keyed by glyph code.
	 */
	private void renderType3Font(Paint paint, Canvas canvas, RenderComps cps, int[] userMatrix, int fontRGB) {
		
		int pixWidth;
		int lastPixWidth;
		Path path;
		Rect drawRect;
		int x,y;
		char g;
		Matrix matrix = null;
		
		synchronized(fontObj.glyphObjs) {
			drawRect = new Rect();
			if (userMatrix[3] != 0)
				pixWidth = (fontObj.fontSize * userMatrix[3] + 5000) / 10000;
			else
				pixWidth = (fontObj.fontSize * userMatrix[1] + 5000) / 10000;
			if (pixWidth < 1) {
				if (pixWidth < 0)
					pixWidth = -pixWidth;
				else
					pixWidth = 1;
			}
			// Same single-size cache rule as the RGL path, which must run before makeType3Bitmaps
			// fills the cache.
			lastPixWidth = fontObj.fontPixHeight;
			if (lastPixWidth != pixWidth) {
				fontObj.clearGlyphCache();
				fontObj.fontPixHeight = pixWidth;
			}

			fontObj.makeType3Bitmaps(glyphBuf, glyphArraySize, userMatrix, fontRGB);

			paint.setAntiAlias(true);
			paint.setColor(0xFF000000 | fontRGB);
			if (hasTransparency()) {
				paint.setAlpha(extraParms.fillOpacity);
			}
			paint.setStyle(Paint.Style.FILL);

			//Draw the glyphs
			for (int i=0 , j=0; i < glyphArraySize; i++) {
				g = glyphBuf[i];
				x = xyUserPts[j++] * cps.scaleNumerator / cps.scaleDenominator + cps.translateX;
				y = xyUserPts[j++] * cps.scaleNumerator / cps.scaleDenominator + cps.translateY;

				// Codes above 255 are skipped, since charProcType and the caches are indexed by
				// codes 0 to 255.
				if (g > 255)
					continue;

				if (fontObj.charProcType[g] == 2) {
					// raster glyph
					GlyphObj gl = fontObj.glyphObjs[g];
					if (gl != null && gl.bitmap != null) {
						drawRect.left = x+gl.xOffset;
						drawRect.top = y-gl.baseline;
						drawRect.right = drawRect.left + gl.width;
						drawRect.bottom = drawRect.top + gl.height;
						canvas.drawBitmap(gl.bitmap, null, drawRect, paint);
					}
				} else if (fontObj.charProcType[g] == 3) {
					// vector glyph
					PathObj po = (PathObj)fontObj.renderObjs[g];
					if (po != null && po.userPath != null) {
						int dt[] = fontObj.baseTransform;
						if (matrix == null) {
							float[] m = new float[9];
							matrix = new Matrix();
							float sy = pixWidth / fontObj.gfxFont.glyphBoxHeight ; 
							m[Matrix.MSCALE_X] = (dt[0]*sy) /100f;
							m[Matrix.MSKEW_Y] = (dt[1]*sy) /100f;
							m[Matrix.MSKEW_X] = (-dt[2]*sy) /100f;
							m[Matrix.MSCALE_Y] = (-dt[3]*sy) /100f;
							m[Matrix.MPERSP_2] = 1.0f;
							matrix.setValues(m);
						}
						// Apply matrix
						path = new Path();
						po.userPath.transform(matrix, path);
						path.offset(x, y);
						canvas.drawPath(path, paint);
						
					}
				}
			}
		}
	}
}
