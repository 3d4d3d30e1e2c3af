/*
 * Wraps a font for text layout and drawing: it builds a GfxFont either from a font resource
 * dictionary or from a synthesized Type1 dictionary for a standard 14 font name. It remaps
 * non-embedded fonts onto built-in encodings, then takes a FontObj from the render's cache, keyed
 * by a hash of font attributes, scaled size and colour. The metric methods scale font-unit values
 * by fontObj.fontSize. The createInstance factories pick the base-14 subclass whenever the name
 * appears in either of its name tables.
 */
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
import com.tf.thinkdroid.pdf.render.RgxFont;
import com.tf.thinkdroid.pdf.render.XYRect;

public class PdfFont {
  public FontObj fontObj;
  
  protected String shortName;
  protected String name;
  protected float missingWidth;
  public float size;
  public int color;
  
  protected CpdfRender pdfRender;

  static class CPdfBase14 extends PdfFont
  {
    /**
     * Parallel to shortNames: the same index names the same face in both arrays, and getBase14Id
     * returns that shared index.
     */
    private static String longNames[] = {
      "Courier", "Courier-Bold", "Courier-Oblique", "Courier-BoldOblique",
      "Helvetica", "Helvetica-Bold", "Helvetica-Oblique", "Helvetica-BoldOblique",
      "Times", "Times-Bold", "Times-Italic", "Times-BoldItalic",
      "Symbol", "ZapfDingbats" 
    };
    
    public static String shortNames[] = {
      "Cour", "CoBl", "CoOb", "CoBO",
      "Helv", "HeBl", "HeOb", "HeBO",
      "Times", "TiBl", "TiIt", "TiBI",
      "Symb", "ZaDb"
    };

    /**
     * Each space-separated group is a start code followed by slash-separated glyph names for
     * consecutive codes, so "39/quotesingle" assigns quotesingle to code 39; createDiffsArray
     * turns it into a Differences array.
     */
    private static String differences = 
      "24/breve/caron/circumflex/dotaccent/hungarumlaut/ogonek/ring/tilde " +
      "39/quotesingle " +
      "96/grave " +
      "128/bullet/dagger/daggerdbl/ellipsis/emdash/endash/florin/fraction/" +
      "guilsinglleft/guilsinglright/minus/perthousand/quotedblbase/quotedblleft/" +
      "quotedblright/quoteleft/quoteright/quotesinglbase/trademark/fi/fl/" +
      "Lslash/OE/Scaron/Ydieresis/Zcaron/dotlessi/lslash/oe/scaron/zcaron " +
      "160/Euro " +
      "164/currency " +
      "166/brokenbar " +
      "168/dieresis/copyright/ordfeminine " +
      "172/logicalnot/.notdef/registered/macron/degree/plusminus/twosuperior/" +
      "threesuperior/acute/mu " +
      "183/periodcentered/cedilla/onesuperior/ordmasculine " +
      "188/onequarter/onehalf/threequarters " +
      "192/Agrave/Aacute/Acircumflex/Atilde/Adieresis/Aring/AE/Ccedilla/Egrave/" +
      "Eacute/Ecircumflex/Edieresis/Igrave/Iacute/Icircumflex/Idieresis/Eth/" +
      "Ntilde/Ograve/Oacute/Ocircumflex/Otilde/Odieresis/multiply/Oslash/Ugrave/" +
      "Uacute/Ucircumflex/Udieresis/Yacute/Thorn/germandbls/" +
      "agrave/aacute/acircumflex/atilde/adieresis/aring/ae/ccedilla/egrave/eacute/" +
      "ecircumflex/edieresis/igrave/iacute/icircumflex/idieresis/eth/ntilde/" +
      "ograve/oacute/ocircumflex/otilde/odieresis/divide/oslash/ugrave/uacute/" +
      "ucircumflex/udieresis/yacute/thorn/ydieresis";
    
    CPdfBase14(GfxFont font, float dimen, int color, CpdfRender render)
    {
      super(font, dimen, color, render);
    }
    
    CPdfBase14(String shortName, float dimen, int color, CpdfRender render)
    {
      super(shortName, dimen, color, render);
    }
    
    /**
     * Short names are checked first, then long names, so the result is an index 0 to 13 usable in
     * both tables, or -1.
     */
    static int getBase14Id(String shortBaseFont) {
      int i = 0;
      for (String name : shortNames)
      {
        if (name.equals(shortBaseFont))
          return i;
        ++i;
      }
      
      i = 0;
      for (String name : longNames) {
        if (name.equals(shortBaseFont))
          return i;
        ++i;
      }
      
      return -1;
    }
    
    @Override
    String getDifferences() 
    {
      // Symbol and ZapfDingbats keep their own encodings, so no Differences array is written for
      // them.
      if (shortName.equals("Symb") || shortName.equals("ZaDb"))
        return null;
      return differences;
    }
    
    @Override
    String getLongName() 
    {
      // Maps the short name back to its long name through the shared index; an unmatched name
      // falls back to index 4.
      int i = 0;
      for (String name : shortNames) {
        if (name.equals(shortName))
          return longNames[i];
        ++i;
      }
      return longNames[4];   // Helvetica
    }  
  }
  
  PdfFont(String baseFont, float dimen, int clr, CpdfRender render)
  {
    shortName = baseFont;
    size = dimen;
    color = clr;
    pdfRender = render;
    createFontObj();
  }
  
  PdfFont(GfxFont gfxFont, float dimen, int clr, CpdfRender render) 
  {
    name = gfxFont.getOrigName();
    shortName = gfxFont.rsrcName;
    size = dimen;
    color = clr;
    pdfRender = render;
    
    createFontObj(gfxFont);
  }
  
  private void createFontObj()
  {
    PDFDict fontDict = createType1Dict();
    // No xref or object reference exists for a synthesized dictionary, so nulls are passed. The
    // font is remapped before createFontObj because the fontSrc that mapBuiltInFont sets feeds the
    // cache hash.
    GfxFont gfxFont = GfxFont.makeFont(null, "/" + getShortName(), null, fontDict);
    mapBuiltInFont(gfxFont);
    createFontObj(gfxFont);
  }
  
  private void createFontObj(GfxFont gfxFont)
  {
    // Scales size by 25/6 and rounds, e.g. 12 gives 12 * 4.1667 + 0.5 = 50.5, truncated to 50.
    int size = (int)(this.size * (25f / 6) + 0.5f);
    int hash = makeFontHashCode(gfxFont, size, color);
    // Fonts producing the same hash share one cached FontObj; a new one is built and stored only
    // on a miss.
    fontObj = pdfRender.fontObjCacheGet(hash);
    if (fontObj == null)
    {
      boolean bold = true;
      boolean italic = false;
      int underline = 0;
      float rotate = 0;
      int hrt = 100;
      int vrt = 0;
      int hst = 0;
      int vst = 100;
      int baseSkew = 0;

      fontObj = new FontObj(size, color, bold, italic, underline, rotate, 
          hrt, vrt, hst, vst, baseSkew, gfxFont, hash);
      pdfRender.fontObjCachePut(hash, fontObj);
    }
  }
  
  static PdfFont createInstance(GfxFont font, float dimen, int clr, CpdfRender render) 
  {
    // A matching resource name selects the base-14 subclass, which then uses rsrcName as its short
    // name.
    int base14Id = CPdfBase14.getBase14Id(font.rsrcName);
    if (base14Id != -1)
      return new CPdfBase14(font, dimen, clr, render);
    else
      return new PdfFont(font, dimen, clr, render);
  }
  
  static PdfFont createInstance(String baseFont, float dimen, int clr, CpdfRender render)
  {
    int base14Id = CPdfBase14.getBase14Id(baseFont);
    // A long name is converted to its short form through the shared index, e.g. "Helvetica-Bold"
    // gives 5 and "HeBl".
    if (base14Id != -1)
      return new CPdfBase14(CPdfBase14.shortNames[base14Id], dimen, clr, render);
    return new PdfFont(baseFont, dimen, clr, render);
  }
  
  private PDFDict createType1Dict() 
  {
    PDFDict fontDict = new PDFDict(null);
    // One PDFObject is reused for every entry; its type is set once for the names and changed only
    // before the array and dictionary entries.
    PDFObject tmpObj = new PDFObject();
    
    tmpObj.type = 5;
    tmpObj.obj = "/Font";
    fontDict.add("/Type", tmpObj);
    
    tmpObj.obj = "/Type1";
    fontDict.add("/Subtype", tmpObj);
    
    tmpObj.obj = "/" + getLongName();
    fontDict.add("/BaseFont", tmpObj);
    
    tmpObj.obj = "/" + getShortName();
    fontDict.add("/Name", tmpObj);
    
    String differences = getDifferences();
    // Only subclasses that return a Differences string get an /Encoding subdictionary; the base
    // class returns null.
    if (differences != null)
    {
      PDFDict encoding = new PDFDict(null);

      tmpObj.obj = "/Encoding";
      encoding.add("/Type", tmpObj);
      
      tmpObj.type = 7;
      tmpObj.obj = createDiffsArray(differences);
      encoding.add("/Differences", tmpObj);
      
      tmpObj.type = 8;
      tmpObj.obj = encoding;
      fontDict.add("/Encoding", tmpObj);
    }

    return fontDict;
  }
  
  private int makeFontHashCode(GfxFont gfxFont, int size, int color) 
  {
    // Combines each attribute with the 17/31 scheme. Differences are included, so a base-14 font
    // and another font with equal attributes hash differently.
    int result = 17;
    result = 31 * result + gfxFont.rsrcName.hashCode();
    result = 31 * result + gfxFont.getName().hashCode();
    result = 31 * result + gfxFont.getType();
    result = 31 * result + gfxFont.getFontSrc();
    result = 31 * result + gfxFont.getFlags();
    result = 31 * result + size;
    result = 31 * result + color;
    
    String diffs = getDifferences();
    if (diffs != null)
      result = 31 * result + diffs.hashCode();
    
    return result;
  }
  
  static GfxFont makeGfxFont(XRef xref, PDFRef ref, String rsrcName) 
  {
    GfxFont result = null;
    // Returns null when the reference does not resolve to a dictionary.
    Object fontObj = xref.fetch(ref);
    if (fontObj instanceof PDFDict)
    {
      result = GfxFont.makeFont(xref, "/" + rsrcName, ref, (PDFDict)fontObj);
      mapBuiltInFont(result);
    }
    return result;
  }
  
  /**
   * Starts every font at source 4. When rgxFont is set, it builds charToGlyphTable by finding each
   * code's encoding name in the built-in table. It then keeps source 2, or it drops the table and
   * rgxFont when a name is missing and the font declared Differences. Type 5 fonts are then
   * switched to source 3 and given a glyph box height.
   */
  private static void mapBuiltInFont(GfxFont gfxFont)
  {
    /* Non embedded fonts. We map non-embedded fonts to a physical font. */
    gfxFont.setFontSrc(4);
    if (gfxFont.rgxFont != null) 
    {
      boolean succeeded = true;
      gfxFont.charToGlyphTable = new int[256];
      
      String builtinEnc[] = FontEncodingTables.PDFDocEncoding;
      if (gfxFont.getOrigName().equals("Symbol"))
        builtinEnc = FontEncodingTables.symbolEncoding;
      else if (gfxFont.getOrigName().equals("ZapfDingbats"))
        builtinEnc = FontEncodingTables.zapfDingbatsEncoding;
      
      //Map chars using built-in font's encoding
      {
        String diffCharCode[] = ((Gfx8BitFont)gfxFont).getEncoding();
        boolean diffsInFont = ((Gfx8BitFont)gfxFont).getHasDifferences();
        
        // Codes with no encoding name stay 0 in the fresh table.
        for (int i = 0; i < 256; ++i) 
        {
          if (diffCharCode[i] == null)
            continue;
          
          boolean matched = false;
          // The lowest matching index wins, because the search stops at the first match.
          for (int j = 0; j < 256 && !matched; ++j)
          {
            if (builtinEnc[j] != null && diffCharCode[i].equals(builtinEnc[j]))
            {
              gfxFont.charToGlyphTable[i] = j;
              matched = true;
            }
          }
          
          // Unmatched names are tolerated only when the font has no Differences of its own.
          if (!matched && diffsInFont) 
          {
            succeeded = false;
            break;
          }
        }
      }
      
      if (succeeded)
        gfxFont.setFontSrc(2);
      else
      {
        gfxFont.charToGlyphTable = null;
        gfxFont.rgxFont = null;
      }
    }
    
    if (gfxFont.getType() == 5)
    {
      gfxFont.setFontSrc(3);
      float[] matrix = gfxFont.getFontMatrix();
      float[] fontBBox = gfxFont.getFontBBox();
      // Uses the bounding box height, e.g. [0 -200 1000 800] gives 1000. If that is not positive
      // it falls back to 1 / matrix[3] (0.001 gives 1000), else 1.
      gfxFont.glyphBoxHeight = fontBBox[3] - fontBBox[1];
      if (gfxFont.glyphBoxHeight <= 0) 
      {
        if (matrix[3] > 0)
          gfxFont.glyphBoxHeight = 1f / matrix[3];
        else
          gfxFont.glyphBoxHeight = 1f;
      }
    }
  }
  
  /**
   * Trace for "24/breve/caron 39/x": spacePos starts at -1, so 24 is parsed first and spacePos
   * moves to 14. Then "/breve" and "/caron" are added because their starts lie before the space.
   * Next 39 is parsed and spacePos becomes Integer.MAX_VALUE, since no space follows. Finally "/x"
   * runs to the end. Names keep their leading slash.
   */
  PDFArray createDiffsArray(String differences) 
  {
    PDFArray result = new PDFArray(null);
    
    int startPos = differences.indexOf('/');
    int endPos = differences.indexOf('/', startPos+1);
    int spacePos = -1;
    while (startPos < differences.length()) 
    {
      // A slash before the next space means the current token is a glyph name; otherwise the text
      // between the last space and this slash is a code number.
      if (startPos < spacePos) 
      {
        if (endPos < spacePos)
          result.add(differences.substring(startPos, endPos));
        else
          result.add(differences.substring(startPos, spacePos));
        startPos = endPos;
        endPos = differences.indexOf('/', endPos + 1);
        if (endPos == -1)
          endPos = differences.length();
      }
      else 
      {
        result.add(Integer.parseInt(differences.substring(spacePos+1, startPos)));
        spacePos = differences.indexOf(' ', startPos);
        if (spacePos == -1)
          spacePos = 0x7fffffff;
      }
    }
    
    return result;
  }
  
  /**
   * Uses the font's ascent, then the top of its bounding box, then 1000, scaled with rounding,
   * e.g. 718 at fontSize 50 gives (35900 + 500) / 1000 = 36.
   */
  int getAscent() 
  {
    int ascent = fontObj.gfxFont.getAscent();

    if (ascent == 0)
    {
      ascent = (int)fontObj.gfxFont.getFontBBox()[3];
      if (ascent == 0) 
        ascent = 1000;
    }

    return (ascent * fontObj.fontSize + 500) / 1000;
  }
  
  String getDifferences()
  {
    return null;
  }
  
  int getFontHeight() 
  {
      return fontObj.fontSize;
  }
  
  FontObj getFontObj() 
  {
    return fontObj;
  }
  
  XYRect getGlyphRect(char charCode) 
  {
    XYRect rect = new XYRect();
    
    RgxFont rgxFont = fontObj.gfxFont.rgxFont;
    // Edge-set sizes are indexed by character code and scaled by fontSize / 250, so the font must
    // still hold its rgxFont.
    rect.width = rgxFont.edgeSet.Ws[charCode] * fontObj.fontSize / 250;
    rect.height = rgxFont.edgeSet.Hs[charCode] * fontObj.fontSize / 250;
    
    return rect;
  }
  
  float[] getGlyphWidths(char[] str, int start, int length) 
  {
    float[] dx = new float[length];
    fontObj.gfxFont.getGlyphWidths(str, start, length, fontObj.fontSize, dx);
    return dx;
  }
  
  int getLineSpacing(int percent) 
  {
    // A percentage goes through the same 25/6 scaling with rounding, e.g. 120 gives (500 + 50) /
    // 100 = 5. Zero means 1.2 times the font height, e.g. 50 gives 60.
    if (percent != 0)
      return (int)((percent * (25.0f / 6f) + 50) / 100);
    return getFontHeight() * 12 / 10;
  }
  
  String getLongName() 
  {
    return shortName;
  }
  
  float getMissingCharWidth(float[] dx) 
  {
    // Zero marks the width as not yet computed, so the first result is cached in missingWidth.
    if (missingWidth == 0) 
    {
      missingWidth = fontObj.gfxFont.getMissingWidth() * fontObj.fontSize / 1000f;
      if (missingWidth == 0) 
      {
        float sum = 0.0f;
        float maxWidth = 0.0f;
        int num = dx.length;

        for (int i = 0; i < num; i++) 
        {
          sum += dx[i];
          if (maxWidth < dx[i])
            maxWidth = dx[i];
        }
        
        // With no font-supplied width, averages the mean and the widest entry, e.g. dx {4, 6, 8}
        // gives (6 + 8) / 2 = 7. A zero result falls back to three fifths of fontSize in integer
        // arithmetic, e.g. 50 gives 30.
        missingWidth = (sum / num + maxWidth) / 2;
        if (missingWidth == 0.0f)
          missingWidth = fontObj.fontSize * 3 / 5;
      }
    }
    
    return missingWidth;
  }
  
  String getShortName() 
  {
    return shortName;
  }

  float getTextWidth(String text) 
  {
    // Passing true keeps unmappable characters as code 0 rather than 0xA4 before measuring.
    char[] charCode = mapToCharCode(text, true);
    float[] dx = getGlyphWidths(charCode, 0, charCode.length);
    
    float totalWidth = 0;
    for (float width : dx)
      totalWidth += width;
    
    return totalWidth;
  }
  
  char mapToCharCode(char uc) 
  {
    return (char)fontObj.gfxFont.getToUnicode().mapToCharCode(uc);
  }
  
  char[] mapToCharCode(String text, boolean useUnknownCharacter) 
  {
    char uc[] = text.toCharArray();
    int character;
    int numChars = text.length();
    CharCodeToUnicode ctu = fontObj.gfxFont.getToUnicode();
    for (int i = 0; i < numChars; ++i)
    {
      // Only characters above 0xFF go through the ToUnicode reverse lookup; lower ones are used as
      // codes unchanged. A zero result becomes 0xA4 unless useUnknownCharacter is set, in which
      // case 0 is stored.
      if (uc[i] > 0xFF)
      {
        character = ctu.mapToCharCode(uc[i]);
        if (character == 0 && !useUnknownCharacter)
          uc[i] = (char)0xA4;
        else
          uc[i] = (char)character;
      }
    }
    
    return uc;
  }
}
