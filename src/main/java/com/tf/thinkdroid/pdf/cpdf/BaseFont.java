package com.tf.thinkdroid.pdf.cpdf;

import com.tf.thinkdroid.pdf.pdf.CharCodeToUnicode;
import com.tf.thinkdroid.pdf.pdf.CpdfRender;
import com.tf.thinkdroid.pdf.pdf.FontEncodingTables;
import com.tf.thinkdroid.pdf.pdf.Gfx8BitFont;
import com.tf.thinkdroid.pdf.pdf.GfxFont;
import com.tf.thinkdroid.pdf.pdf.PDFArray;
import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PDFObject;
import com.tf.thinkdroid.pdf.pdf.PDFRef;
import com.tf.thinkdroid.pdf.pdf.XRef;
import com.tf.thinkdroid.pdf.render.FontObj;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;

/**
 * This class defines the core representation of fonts.
 * Subclasses override this object to encapsulate
 * their PDF specific handling.
 * 
 * One important concept used in this class is the PdfRef.
 * Once a font is added to the file it is associated with a PdfRef
 * that points to the font's dictionary in the file.  This class
 * keeps the list of these references for the font.
 */

public abstract class BaseFont {
	protected static final int SOURCE_FILE = 1;	// font comes from the file
	protected static final int SOURCE_USER = 2;	// font needs to be added to file
	protected static final int SOURCE_NONE = 0;	// not defined
	/**
	 * List of fonts allocated for this class.
	 */
	protected static FontCache fontCache = new FontCache();
	/**
	 * Local PdfRef list.
	 */
	protected ArrayList<PDFRef> refs;

	
	// Selects how makeFontDict() builds the font dictionary
	protected static final int USE_DIRECT_OBJS = 1;
	protected static final int USE_INDIRECT_OBJS = 2;
	/**
	 * The FontObj used for rendering.
	 */
	protected FontObj fontObj;
	/**
	 * Set when the font needs to be written to the file.
	 */
	protected boolean dirty;
	/**
	 * The PostScript base font name (with prefix).
	 */
	protected String name;
	/**
	 * Converted missing font width.
	 */
	protected float missingWidth;
	/**
	 * Save a reference to CpdfRender.
	 */
	protected CpdfRender pdfRender;
	/**
	 * Either FILE or USER.
	 */
	protected int source;
	/**
	 * May be null.
	 */
	protected String encoding;
	protected static final int FONT_UNITS = 1000;

	BaseFont(FontObj fontObj, CpdfRender pdfRender) {
		refs = new ArrayList<PDFRef>();			// list of PDFRefs created in this...
		name = fontObj.gfxFont.getOrigName();
		refs.add(fontObj.gfxFont.getID());		// add this to the list
		this.pdfRender = pdfRender;
		this.fontObj = fontObj;
		source = SOURCE_FILE;
		return;
	}
	
	BaseFont(String name, float pointSize, int color, String enc, CpdfRender pdfRender) {
		refs = new ArrayList<PDFRef>();
		this.name = name;
		this.pdfRender = pdfRender;
		encoding = enc;
		fontObj = makeFontObj(pointSize, color);
		if (fontObj.gfxFont.getID() != null)
			refs.add(fontObj.gfxFont.getID());
	}
	
	/**
	 * Adds a PDFRef pointing to a font dictionary to the local list.
	 * 
	 * @param ref
	 */
	void addRef(PDFRef ref) {
		refs.add(ref);
	}
		
	/**
	 * This routine adds the contents of the child node to the appropriate
	 * field in a parent dictionary node.
	 * <P> <BR>
	 * @param parent -           The parent DictNode to add the child to.
	 * @param key - 			The key string into the parent for this child.
	 * @param value - 			This wrapped pointer to the child.
	 */
	protected void appendToDict(PDFDict parent, String key, Object value) {
		PDFObject obj = new PDFObject();
		obj.obj = value;
		if (value instanceof PDFRef) {
			obj.type = 10;
		} else if (value instanceof PDFDict) {
			obj.type = 8;
		} else if (value instanceof PDFArray) {
			obj.type = 7;
		} else if(value instanceof String){
			obj.type = 5;
		}
		parent.add(key, obj);
	}

	void clearRefs() {
		refs.clear();
	}
	
	/**
	 * Return the ascent for the underlying font.
	 * @return
	 */
	int getAscent() {
		float[] box = fontObj.gfxFont.getFontBBox();
		int boxH = (int)(box[3] - box[1]);
		
		// A zero-height box falls back to 1000 units to avoid dividing by zero.
		if (boxH == 0)		// should NOT happen!
			boxH=FONT_UNITS;

		float ascent = box[3];
		if (ascent == 0.0)
			ascent = fontObj.gfxFont.getAscent();
		
		if (ascent == 0.0)		// should NOT happen
			ascent = FONT_UNITS;
		
		// Scales the ascent from glyph-space units to the font size, e.g. box 0..1000, ascent 800,
		// size 50 gives 40.
		return (int)(ascent * fontObj.fontSize / (float)boxH);
	}
	
	/**
	 * Return the base name of this encoding.
	 * @return
	 */
	protected String getBaseEncoding() {
		return encoding;
	}

	String getBaseFontName() {
		return name;
	}
	
	int getFontHeight() {
		return fontObj.fontSize;
	}

	
	// --- [ FONT ] ---
	FontObj getFontObj() {
		return fontObj;
	}

	float[] getGlyphWidths(char[] text, int offset, int count) {
		float[] widths = new float[count];
		fontObj.gfxFont.getGlyphWidths(text, offset,  count, fontObj.fontSize, widths);
		return widths;
	}

	int getLineSpacing(int currentLineSpacing) {
		if (currentLineSpacing != 0)
			return (int)(((float)currentLineSpacing * 4.1666665F + 50.0F) / 100.0F);
		// Default spacing is 120% of the font height, e.g. 50 gives 60.
		return getFontHeight() * 12 / 10;
	}

	/**
	 * Get the size of the missing width.  If we have a valid font
	 * then we first check to see if it has a Missing Width.  If that
	 * value is not defined then we calculate a value.
	 * <P> <BR>
	 * @param widths - 			An array of current glyph widths.
	 * 
	 * @return						This returns an average of the font widths
	 * 							as the missing width.
	 */
	float getMissingWidth(float[] widths) {
		if (missingWidth == 0) {
			// The cached value is recomputed while it is zero, so a font whose fallback is zero
			// recomputes each call.
			missingWidth =  fontObj.gfxFont.getMissingWidth() * fontObj.fontSize / (float)FONT_UNITS;
			
			if (missingWidth == 0 && widths != null) {
				int n = widths.length;
				float totalWidth = 0;
				float maxWidth = 0;

				for  (int i=0; i<n; ++i) {
					totalWidth += widths[i];
					if (maxWidth < widths[i])
						maxWidth = widths[i];
				}				
				// Falls back to the mean of the largest and the average width; an empty array
				// divides by zero and gives NaN.
				missingWidth = (maxWidth + totalWidth/n)/2;
			}
		}
		if (missingWidth == 0){
			// Last fallback is three fifths of the font size, with integer division, e.g. 50 gives
			// 30.
			missingWidth = fontObj.fontSize*3 / 5;
		}
			
		return missingWidth;	
	}

	/**
	 * Return the number of refs created by this base font.
	 * @return
	 */
	public abstract int getNumRefs();
	
	PDFRef getRef() {
		if (refs.isEmpty())
			return null;
		return refs.get(0);
	}
	
	public PDFRef getRef(int refNum) {
		if (refNum < refs.size()) {
			return refs.get(refNum);
		}
		return null;
	}

	String getRsrcName() {
		return name;
	}
	
	float getSize() {
		// Converts the font pixel size to a point size.
		return fontObj.fontSize * 0.24f;
	}
	
	int getSource() {
		return source;
	}
		
	/**
	 * Return the subtype of the font.
	 * 
	 * @return  Must be overridden by subclasses.
	 */
	protected String getSubtype() {
		return "Type1";
	}
	
	public boolean isDirty() {
		return dirty;
	}

	protected abstract PDFDict makeFontDict(int createKind);

	protected FontObj makeFontObj(float pointSize, int color) {
		// Converts points to the pixel size with rounding, e.g. 12 pt gives 50.
		int fontPixelSize = (int)((4.1666665F * pointSize) + 0.5f);
		
		// --- [ the font to render ] ---
		FontObj foundFont = pdfRender.fontObjCacheGet(getRsrcName());
		// A cached font within 2 pixels of size and of the same color is reused and needs no
		// writing to the file.
		if (matches(foundFont, fontPixelSize, color)) {
			source = SOURCE_FILE;
			dirty = false;
		}
		else {
			source = SOURCE_USER;
			dirty = true;

			// A font not found in the cache is built from a fresh direct dictionary and marked
			// dirty so it is written out.
			GfxFont gfxFont = GfxFont.makeFont(null, "/"+getRsrcName(), null, makeFontDict(USE_DIRECT_OBJS));
			mapBuiltInFont(gfxFont);
			int hc = FontObj.makeHashCode(fontPixelSize, color, true, false, 0, 0.0f, 100, 0, 0, 100, 0, gfxFont);
			foundFont = new FontObj(fontPixelSize, color, true, false, 0, 0.0f, 100, 0, 0, 100, 0, gfxFont, hc);
		}
		return foundFont;
	}
	
	char mapToCharCode(char ch) {
		CharCodeToUnicode ctu = fontObj.gfxFont.getToUnicode();
		return (char)(ctu.mapToCharCode(ch));
	}

	char[] mapToCharCode(String tmp, boolean isWideText) {
		CharCodeToUnicode ctu = fontObj.gfxFont.getToUnicode();
		char[] chars = tmp.toCharArray();
		
		int tmplen = tmp.length();
		for (int j=0; j<tmplen; ++j) {
			// Only characters above 0xff are remapped; others pass through as single-byte codes.
			if (chars[j] > 0xff) {
				int cc = ctu.mapToCharCode(chars[j]);
				// An unmapped wide character becomes the currency symbol in single-byte text, but
				// 0 in wide text.
				if (cc == 0 && !isWideText) {
					chars[j] = 0xa4;	// currency symbol
				}
				else {
					chars[j] = (char)cc;
				}
			}
		}
		
		return chars;
	}
	
	boolean matches(FontObj font, int fontSize, int color) {
		return  font != null && 
				Math.abs(font.fontSize - fontSize) <= 2 && 
				(font.color == color) && 
				getRsrcName().equals(font.gfxFont.rsrcName);
	}

	// --- [ RENDERING ] ---
	public byte[] renderToBytes(int objNum) {
		DataOutputStream dos;
		ByteArrayOutputStream baos;

		baos = new ByteArrayOutputStream();
		dos = new DataOutputStream(baos);
		
		try {
			renderToStream(objNum, dos);
			dos.flush();
			dos.close();
		} catch (Exception e) {
		}
		
		return baos.toByteArray();
	}
	
	protected abstract void renderToStream(int objNum, DataOutputStream dos) throws Exception;
	
	public void setDirty(boolean bDirty) {
		dirty = bDirty;
	}

	void setSource(int src) {
		source = src;
	}

	/**
	 * Search the CpdfRender for a font matching the point size
	 * and color, then search the Resources Dictionary for the font.
	 * <P> <BR>
	 * @param fontRsrcName					The name of the font dictionary eg, /TimesNewRoman
	 * @param pointSize						The desired size for this font.
	 * @param color								The desired color for this font.
	 * @return									Likely an FontObj or PdfRef.
	 */
	private static Object findFont(String fontRsrcName, float pointSize, int color, int pageno, CpdfRender pdfRender) {
		// Drops the alpha byte so colors compare by RGB alone.
		int red =  color & 0xffffff;
		int ptSize = (int)(pointSize*4.1666665F + 0.5f);
		
		Object bestFound = null;

		// --- [ look for a GfxFont ] ---
		for (FontObj f : pdfRender.fontObjCacheGetAll()) {
			if (f.color != red)	// check the color
				continue;
			
			// Sizes within 2 pixels count as a match, absorbing rounding from the point
			// conversion.
			if (Math.abs(f.getFontSize() - ptSize) > 2)
				continue;
			
			GfxFont g = f.gfxFont;
			if (g != null  && (g.getOrigName().equals(fontRsrcName) ||
							   g.rsrcName.equals(fontRsrcName))) {
				bestFound = f;
				break;
			}			
		}
				
		// --- [ is there a FontObj? ] ---
		if (bestFound != null)
			return bestFound;
		
		// Falls back to the page's font resources; only an indirect reference there counts as
		// found.
		Object resourcesDict = pdfRender.getPage(pageno).getResourceDict().lookup("/Font");
		Object fontDict = null;
		
		if (resourcesDict instanceof PDFDict) {
			fontDict = ((PDFDict)resourcesDict).lookupNF("/"+fontRsrcName);
			if (fontDict instanceof PDFRef)
				bestFound = (PDFRef)fontDict;
		}
		
		return bestFound;
	}
	
	static BaseFont getInstance(PDFRef ref, String fontName, float fontSize, int color, int pageno, CpdfRender pdfRender) {
		FontObj fontObj = makeFontObj(pdfRender.getPage(pageno).getResourceDict().getXRef(), ref, fontName, fontSize, color & 0xffffff);
		BaseFont font = getInstance(fontObj, pdfRender);
		fontCache.add(font);
		return font;
	}

	static BaseFont getInstance(FontObj font, CpdfRender pdfRender) {
		BaseFont ret = fontCache.find(font);
		if (ret == null) {
			if (FontBase14.isBase14Font(font.gfxFont.rsrcName))
				ret = new FontBase14(font, pdfRender);
			else if (font.gfxFont.isCIDFont())
				ret = new FontType0(font, pdfRender);
			else 
				ret = new FontType1(font, pdfRender);
			fontCache.add(ret);
		}
		return ret;
	}
	
	/**
	 * Search the CpdfRender for a font matching the point size
	 * and color, then search the Resources Dictionary for the font.
	 * <P> <BR>
	 * @param fontRsrcName
	 * @param pointSize
	 * @param color
	 * @return
	 */
	static BaseFont getInstance(String fontRsrcName, float pointSize, int color, int pageno, CpdfRender pdfRender) {
		Object found = findFont(fontRsrcName, pointSize, color, pageno, pdfRender);	// could be FontObj or dict ref
		BaseFont ret;
		if (found instanceof FontObj)
			ret = getInstance((FontObj)found, pdfRender);
		else if (found instanceof PDFRef)
			return getInstance((PDFRef)found, fontRsrcName, pointSize, color, pageno, pdfRender);
		else
			ret = getInstance(fontRsrcName, pointSize, color, null, pdfRender);
		fontCache.add(ret);
		return ret;
	}

	static BaseFont getInstance(String fontName, float pointSize, int color, String enc, CpdfRender pdfRender) {
		color &= 0xffffff;
		BaseFont ret;
		
		ret = fontCache.find(fontName, pointSize, color, enc);
		if (ret == null) {
			if (FontBase14.isBase14Font(fontName))
				ret = new FontBase14(fontName, pointSize, color, enc, pdfRender);
			else
				ret = new FontType0(fontName, pointSize, color, enc, pdfRender);
			fontCache.add(ret);
		}
		
		return ret;
	}
	
	/**
	 * The "ref" should be a pointer to a font dictionary.  From this
	 * we create a FontObj.
	 */
	protected static FontObj makeFontObj(XRef xref, PDFRef ref, String fontName, float pointSize, int color) {
		PDFDict dict =(PDFDict)xref.fetch(ref);
		GfxFont gfxFont = GfxFont.makeFont(xref, "/"+fontName, ref, dict);
        BaseFont.mapBuiltInFont(gfxFont);
		int fontSize = (int)((4.1666665F * pointSize) + 0.5f);
		int hc = FontObj.makeHashCode(fontSize, color, true, false, 0, 0.0f, 100, 0, 0, 100, 0, gfxFont);
		return new FontObj(fontSize, color, true, false, 0, 0.0f, 100, 0, 0, 100, 0, gfxFont, hc);
	}

	/**
	 * This routine checks to see if we have a Built-In font.  If so then we
	 * must take special steps.
	 * <P> <BR>
	 */
	private static void mapBuiltInFont(GfxFont gfxFont) {
        
		// Font source is set first and changed below only if the glyph mapping or the type calls
		// for it.
		gfxFont.setFontSrc(4);
		boolean map = true;
		
		if (gfxFont.rgxFont != null) {
			// Builds a table from each char code to the index of the same glyph name in the
			// built-in encoding.
			gfxFont.charToGlyphTable = new int[256];
			String[] stdEncoding = FontEncodingTables.PDFDocEncoding;	// standard built-in encoding table
			
			if (gfxFont.getOrigName().equals("Symbol"))	{
				stdEncoding = FontEncodingTables.symbolEncoding;
			}
			else if (gfxFont.getOrigName().equals("ZapfDingbats")) {
				stdEncoding = FontEncodingTables.zapfDingbatsEncoding;
			}
			String[] glyphEncoding = ((Gfx8BitFont)gfxFont).getEncoding();
			boolean hasDiffs = ((Gfx8BitFont)gfxFont).getHasDifferences();
			int len = 256;
			
            for(int i = 0 ; i < len ; i++){
                if(glyphEncoding[i] != null){
                    int j = 0;
                    for(; j < len; j++){
                        if(stdEncoding[j] != null && 
                                glyphEncoding[i].equals(stdEncoding[j])) {
                            gfxFont.charToGlyphTable[i] = j;
                            break;
                        }
                    }
                    // an unmapped glyph in a font with differences cannot use the built-in font
                    if(j >= len && hasDiffs) {
                        map = false;
                        break;
                    }
                }
            }
            if(!map) {
                // Clearing both fields makes the font render without the built-in mapping.
                gfxFont.charToGlyphTable = null;
                gfxFont.rgxFont = null;
            } else {
                gfxFont.setFontSrc(2);
            }
		}
		
		if (gfxFont.getType() == 5) {
			gfxFont.setFontSrc(3);
			float[] m=gfxFont.getFontMatrix();
			float[] bb=gfxFont.getFontBBox();
			gfxFont.glyphBoxHeight = (bb[3] - bb[1]);
			// A degenerate bounding box falls back to the inverse of the matrix's vertical scale,
			// or 1.
			if(gfxFont.glyphBoxHeight<=0){
				if(m[3]>0){
					gfxFont.glyphBoxHeight =(1.0f/m[3]);
				}else{
					gfxFont.glyphBoxHeight = 1;
				}
			}
		}
    }
}
