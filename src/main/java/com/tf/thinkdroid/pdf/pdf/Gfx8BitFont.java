/*
 * Builds a simple font whose text uses one byte per character code, turning a PDF font dictionary
 * into three 256-entry tables: a glyph name per code (enc), an advance width per code (widths) and
 * a code-to-Unicode map (ctu). The constructor fills them in a set order: alias lookup and
 * built-in match, metrics, font matrix, Type 3 box and procedures, base encoding, Differences,
 * name-to-Unicode mapping, then widths, because later steps read the names settled earlier. Within
 * this class the tables are only read after construction: getNextChar and getGlyphWidths serve
 * text layout, getCodeToGIDMap turns names into TrueType glyph IDs, and DrawType3Char runs a glyph
 * procedure through a Gfx into render objects.
 */
package com.tf.thinkdroid.pdf.pdf;

import com.tf.thinkdroid.pdf.fofi.FoFiTrueType;
import com.tf.thinkdroid.pdf.fofi.FoFiType1;
import com.tf.thinkdroid.pdf.fofi.FoFiType1C;
import com.tf.thinkdroid.pdf.render.ImageObj;
import com.tf.thinkdroid.pdf.render.PathObj;
import com.tf.thinkdroid.pdf.render.RenderObj;

import java.util.Vector;

/**
 * Every lookup table here has exactly 256 entries and a character code indexes it directly, so
 * codes must lie in 0..255.
 */
public class Gfx8BitFont extends GfxFont
{
    /**
     * Lookup in this table is a binary search using String.compareTo, so entries must stay sorted
     * by alias; for example "Arial,Bold" precedes "Arial-Bold" because a comma sorts before a
     * hyphen.
     */
    private static final StdFontMapEntry stdFontMap[] =
    {
        new StdFontMapEntry ("Arial", "Helvetica"),
        new StdFontMapEntry ("Arial,Bold", "Helvetica-Bold"),
        new StdFontMapEntry ("Arial,BoldItalic", "Helvetica-BoldOblique"),
        new StdFontMapEntry ("Arial,Italic", "Helvetica-Oblique"),
        new StdFontMapEntry ("Arial-Bold", "Helvetica-Bold"),
        new StdFontMapEntry ("Arial-BoldItalic", "Helvetica-BoldOblique"),
        new StdFontMapEntry ("Arial-BoldItalicMT", "Helvetica-BoldOblique"),
        new StdFontMapEntry ("Arial-BoldMT", "Helvetica-Bold"),
        new StdFontMapEntry ("Arial-Italic", "Helvetica-Oblique"),
        new StdFontMapEntry ("Arial-ItalicMT", "Helvetica-Oblique"),
        new StdFontMapEntry ("ArialMT", "Helvetica"),
        new StdFontMapEntry ("Courier,Bold", "Courier-Bold"),
        new StdFontMapEntry ("Courier,BoldItalic", "Courier-BoldOblique"),
        new StdFontMapEntry ("Courier,Italic", "Courier-Oblique"),
        new StdFontMapEntry ("CourierNew", "Courier"),
        new StdFontMapEntry ("CourierNew,Bold", "Courier-Bold"),
        new StdFontMapEntry ("CourierNew,BoldItalic", "Courier-BoldOblique"),
        new StdFontMapEntry ("CourierNew,Italic", "Courier-Oblique"),
        new StdFontMapEntry ("CourierNew-Bold", "Courier-Bold"),
        new StdFontMapEntry ("CourierNew-BoldItalic", "Courier-BoldOblique"),
        new StdFontMapEntry ("CourierNew-Italic", "Courier-Oblique"),
        new StdFontMapEntry ("CourierNewPS-BoldItalicMT", "Courier-BoldOblique"),
        new StdFontMapEntry ("CourierNewPS-BoldMT", "Courier-Bold"),
        new StdFontMapEntry ("CourierNewPS-ItalicMT", "Courier-Oblique"),
        new StdFontMapEntry ("CourierNewPSMT", "Courier"),
        new StdFontMapEntry ("Helvetica,Bold", "Helvetica-Bold"),
        new StdFontMapEntry ("Helvetica,BoldItalic", "Helvetica-BoldOblique"),
        new StdFontMapEntry ("Helvetica,Italic", "Helvetica-Oblique"),
        new StdFontMapEntry ("Helvetica-BoldItalic", "Helvetica-BoldOblique"),
        new StdFontMapEntry ("Helvetica-Italic", "Helvetica-Oblique"),
        new StdFontMapEntry ("Symbol,Bold", "Symbol"),
        new StdFontMapEntry ("Symbol,BoldItalic", "Symbol"),
        new StdFontMapEntry ("Symbol,Italic", "Symbol"),
        new StdFontMapEntry ("TimesNewRoman", "Times-Roman"),
        new StdFontMapEntry ("TimesNewRoman,Bold", "Times-Bold"),
        new StdFontMapEntry ("TimesNewRoman,BoldItalic", "Times-BoldItalic"),
        new StdFontMapEntry ("TimesNewRoman,Italic", "Times-Italic"),
        new StdFontMapEntry ("TimesNewRoman-Bold", "Times-Bold"),
        new StdFontMapEntry ("TimesNewRoman-BoldItalic", "Times-BoldItalic"),
        new StdFontMapEntry ("TimesNewRoman-Italic", "Times-Italic"),
        new StdFontMapEntry ("TimesNewRomanPS", "Times-Roman"),
        new StdFontMapEntry ("TimesNewRomanPS-Bold", "Times-Bold"),
        new StdFontMapEntry ("TimesNewRomanPS-BoldItalic", "Times-BoldItalic"),
        new StdFontMapEntry ("TimesNewRomanPS-BoldItalicMT", "Times-BoldItalic"),
        new StdFontMapEntry ("TimesNewRomanPS-BoldMT", "Times-Bold"),
        new StdFontMapEntry ("TimesNewRomanPS-Italic", "Times-Italic"),
        new StdFontMapEntry ("TimesNewRomanPS-ItalicMT", "Times-Italic"),
        new StdFontMapEntry ("TimesNewRomanPSMT", "Times-Roman"),
        new StdFontMapEntry ("TimesNewRomanPSMT,Bold", "Times-Bold"),
        new StdFontMapEntry ("TimesNewRomanPSMT,BoldItalic", "Times-BoldItalic"),
        new StdFontMapEntry ("TimesNewRomanPSMT,Italic", "Times-Italic")
    };
    
    /**
     * Glyph name for each code, null where no name is assigned; copied from the chosen base
     * encoding and then patched by the Differences array.
     */
    private String enc[] = new String [256];
    /**
     * hasEncoding is set when the dictionary names a known encoding, carries Differences, or a
     * built-in default was taken; usesMacRomanEnc steers getCodeToGIDMap toward a Mac Roman cmap.
     */
    private boolean hasEncoding, usesMacRomanEnc, hasDifferences;
    /**
     * Advance width per code; every slot starts at missingWidth, and getGlyphWidths divides by
     * 1000 and scales by font size.
     */
    private int widths [] = new int [256];

    // Type 3-only information.
    private PDFDict charProcs;
    /**
     * Resources handed to the Gfx that runs each glyph procedure; when null, DrawType3Char builds
     * its Gfx without an XRef.
     */
    private PDFDict resources;

    /**
     * Bare instance for clone, which assigns the fields itself.
     */
    Gfx8BitFont()
    {
    }
    
    Gfx8BitFont(XRef xref, PDFRef fontRef, String tagA, int typeA, PDFDict fontDict)
    {
        super (fontRef, tagA);
        
        int toUnicode[] = new int [256];     // char code to Unicode mapping
        int substIdx;                          // substitute font index
        charProcs = null;
        resources = null;
        int buf[] = new int[8];     // buffer for CharCodeToUnicode.mapToUnicode

        // Type codes steer the steps below: 2 loads a Type 1 file, 3 a Type 1C file, 5 gets the
        // Type 3 handling, and 6 defaults to WinAnsi encoding.
        type = typeA;
        
        //--- map alternate names to the standard font names
        if (name != null) 
        {
            // Spaces are removed before the lookup, so "Times New Roman" becomes "TimesNewRoman"
            // and maps to "Times-Roman".
            StringBuffer sb = new StringBuffer (name);
            for (int i = 0; i < sb.length(); )
            {
                if ('\u0020' == sb.charAt (i))      // Strip out the spaces from the font's name
                {
                    sb.deleteCharAt (i);
                }
                else
                {
                    i++;
                }
            }

            // Binary search to find the best match
            int min = 0;
            int max = stdFontMap.length;
            // Entries at index max or above always sort after the name, so the loop ends with min
            // at the last entry not greater than it; the equality test then accepts only an exact
            // match, and a name sorting before every entry fails it at index 0.
            while (max - min > 1) 
            {
                int i = (min + max) / 2;
                if (sb.toString().compareTo(stdFontMap[i].altName) >= 0) 
                {
                    min = i;
                } 
                else
                {
                    max = i;
                }
            }
            if (sb.toString().equals(stdFontMap[min].altName)) 
            {
                // Names absent from the table pass on unchanged.
                name = stdFontMap[min].properName;
            }
        }
        BuiltinFont builtinFont;
        // The aliased name is matched exactly against the first 14 built-in fonts; no match leaves
        // builtinFont null.
        if ((builtinFont = null) == null && name != null) 
        {
            for (int i = 0; i < 14; ++i)
            {
                if (name.equals(BuiltinFontTables.obj.getBuiltinFontName(i)))
                {
                    builtinFont = BuiltinFontTables.obj.getBuiltinFont(i);
                    break;
                }
            }
        }
        
        //--- get info from font descriptor
        if (builtinFont != null)
        {
            // These built-in metrics are only starting values that readFontDescriptor below may
            // overwrite.
            ascent = builtinFont.ascent;
            descent = builtinFont.descent;
            fontBBox[0] = builtinFont.bbox[0];
            fontBBox[1] = builtinFont.bbox[1];
            fontBBox[2] = builtinFont.bbox[2];
            fontBBox[3] = builtinFont.bbox[3];
            
            flags = builtinFont.flags;
        } 
        else
        {
            // unknown font
            ascent = 950;
            descent = -350;
            fontBBox[0] = fontBBox[1] = 0;
            fontBBox[2] = fontBBox[3] = 0;
        }
        readFontDescriptor (xref, fontDict);
        // For a built-in font with no embedded file ID after the descriptor is read, the built-in
        // metrics are written again, so they win over whatever readFontDescriptor stored; flags
        // are not restored here.
        if ((null != builtinFont) && (null == embFontID)) 
        {
            ascent = builtinFont.ascent;
            descent = builtinFont.descent;
            fontBBox[0] = builtinFont.bbox[0];
            fontBBox[1] = builtinFont.bbox[1];
            fontBBox[2] = builtinFont.bbox[2];
            fontBBox[3] = builtinFont.bbox[3];
        }
        
        //--- font matrix
        fontMat[0] = fontMat[3] = 1;
        // Identity is the default; /FontMatrix entries replace it element by element, and missing
        // or non-numeric elements keep the identity value.
        fontMat[1] = fontMat[2] = fontMat[4] = fontMat[5] = 0;
        Object objMat = fontDict.lookup("/FontMatrix");
        if (objMat instanceof PDFArray) 
        {
            PDFArray a = (PDFArray)objMat;
            for (int i = 0; i < 6 && i < a.getLength(); i++) 
            {
                Object objElem = a.get(i);
                if (objElem instanceof Number) 
                {
                    fontMat[i] = ((Number)objElem).floatValue();
                }
            }
        } 
        
        //--- Type 3 font bounding box
        if (type == 5) 
        {
            Object objBBox = fontDict.lookup("/FontBBox");
            if (objBBox instanceof PDFArray) 
            {
                PDFArray a = (PDFArray)objBBox;
                for (int i = 0; i < 4 && i < a.getLength(); i++) 
                {
                    Object objElem = a.get(i);
                    if (objElem instanceof Number) 
                    {
                        fontBBox[i] = ((Number)objElem).floatValue();
                    }
                }
                
                // a default 1000 x 1000 box is rescaled to the font matrix
                if (fontBBox[0] <= 0 && fontBBox[1] <= 0 && fontBBox[2] == 1000 && fontBBox[3] == 1000
                    && fontMat[3] != 0) 
                {
                    // Example: with 0.001 in matrix slot 3, bm is 1000, so the box runs from
                    // -333.33 to 1000 vertically and up to 1000 horizontally; with 1 there, bm is
                    // 1 and the box 0 to 100 wide, -33 to 100 high is used. The left bound keeps
                    // its value.
                    float bm = Math.abs (1 / fontMat[3]);
                    if (bm > 1) 
                    {
                        fontBBox[1] = -bm / 3;
                        fontBBox[2] = fontBBox[3] = bm;
                    } 
                    else 
                    {
                        fontBBox[1] = -33;
                        fontBBox[2] = 100;
                        fontBBox[3] = 100;
                    }
                }
            }
        
            //--- Type 3 CharProcs dictionary
            Object objProcs = fontDict.lookup("/CharProcs");
            if (objProcs instanceof PDFDict) 
            {
                charProcs = (PDFDict)objProcs;
            } 
            else 
            {
                // Processing goes on with charProcs null, so getCharProc then returns null for
                // every code.
                PDFError.error(-1, "Missing or invalid CharProcs dictionary in Type 3 font");
            }

            //--- Type 3 resource dictionary
            Object objRes = fontDict.lookup("/Resources");
            if (objRes instanceof PDFDict) 
            {
                resources = (PDFDict)objRes;
            } 
        }
        
        //--- encoding
        hasEncoding = usesMacRomanEnc = false;
        // encoding refers to a shared table that is copied into enc below, so Differences change
        // only this font's copy.
        String encoding[] = null;
        boolean simpleEncoding = true;      // false when the encoding was taken from the font file
        Object objEnc = fontDict.lookup("/Encoding");
        if (objEnc instanceof PDFDict) 
        {
            // For a dictionary only BaseEncoding picks the table here; its Differences are applied
            // after the base has been copied into enc.
            Object objBaseEnc = ((PDFDict)objEnc).lookup("/BaseEncoding");
            if (objBaseEnc == "/MacRomanEncoding") 
            {
                hasEncoding = true;
                usesMacRomanEnc = true;
                encoding = FontEncodingTables.macRomanEncoding;
            } 
            else if (objBaseEnc == "/MacExpertEncoding") 
            {
                hasEncoding = true;
                encoding = FontEncodingTables.macExpertEncoding;
            } 
            else if (objBaseEnc == "/WinAnsiEncoding") 
            {
                hasEncoding = true;
                encoding = FontEncodingTables.winAnsiEncoding;
            }
        } 
        else if (objEnc == "/MacRomanEncoding") 
        {
            hasEncoding = simpleEncoding = true;
            usesMacRomanEnc = true;
            encoding = FontEncodingTables.macRomanEncoding;
        } 
        else          if (objEnc == "/MacExpertEncoding") 
        {
            hasEncoding = simpleEncoding = true;
            encoding = FontEncodingTables.macExpertEncoding;
        } 
        else if (objEnc == "/WinAnsiEncoding") 
        {
            hasEncoding = simpleEncoding = true;
            encoding = FontEncodingTables.winAnsiEncoding;
        }
        
        //--- get font file
        FoFiType1 ff1;
        FoFiType1C ff1c;
        // An external file takes precedence over the embedded one, and a parser cached under the
        // embedded object number is reused before the stream is read.
        if (type == 2 && (null != extFontFile || null != embFontID)) 
        {
            if (extFontFile != null) 
            {
                ff1 = FoFiType1.load(extFontFile);
            } 
            else 
            {
                ff1 = (FoFiType1)xref.objCacheGet(embFontID.getNum());
                if (ff1 == null) 
                {
                    byte fileBuf[] = readEmbFontFile(xref, 2);
                    ff1 = FoFiType1.make(fileBuf, fileBuf.length);
                }
            }
            if (ff1 != null) 
            {
                // Glyph data are adopted only when the parsed font has a name and a char-to-glyph
                // table.
                if (ff1.getName() != null && ff1.charToGlyphTable != null) 
                {
                    glyphPaths = ff1.glyphPaths;
                    glyphPathLoaded = ff1.glyphPathLoaded;
                    // make a copy because we don't want to touch the original
                    charToGlyphTable = new int [ff1.charToGlyphTable.length];
                    System.arraycopy (ff1.charToGlyphTable, 0, charToGlyphTable, 0, ff1.charToGlyphTable.length);
                    embFontName = ff1.getName();
                }
                // The file's own encoding is used only when the dictionary named none, and only
                // then is simpleEncoding cleared.
                if (encoding == null) 
                {
                    encoding = ff1.getEncoding();
                    simpleEncoding = false;
                } 
                else 
                {
                    simpleEncoding = true;
                }
            } 
            else 
            {
                simpleEncoding = true;
            }
            // fontFile is null when parsing produced no font.
            fontFile = ff1;
        } 
        else if (type == 3 && (null != extFontFile || null != embFontID)) 
        {
            if (extFontFile != null) 
            {
                ff1c = FoFiType1C.load(extFontFile);
            } 
            else 
            {
                ff1c = (FoFiType1C)xref.objCacheGet(embFontID.getNum());
                if (ff1c == null) 
                {
                    byte fileBuf[] = readEmbFontFile(xref, 3);
                    ff1c = FoFiType1C.make(fileBuf, fileBuf.length);
                }
            }
            if (ff1c != null) 
            {
                // Unlike the Type 1 branch, this needs only a name, and it also takes
                // glyphBoxHeight.
                if (ff1c.getName() != null) 
                {
                    glyphPaths = ff1c.glyphPaths;
                    glyphPathLoaded = ff1c.glyphPathLoaded;
                    // make a copy because we don't want to touch the original
                    charToGlyphTable = new int [ff1c.charToGlyphTable.length];
                    System.arraycopy (ff1c.charToGlyphTable, 0, charToGlyphTable, 0, ff1c.charToGlyphTable.length);
                    glyphBoxHeight = ff1c.glyphBoxHeight;
                    embFontName = ff1c.getName();
                }
                if (encoding == null) 
                {
                    encoding = ff1c.getEncoding();
                    simpleEncoding = false;
                } 
            } 
            fontFile = ff1c;
        }
        
        //--- get default encoding
        if (encoding == null) 
        {
            // default encoding for substituted font
            if (builtinFont != null && (null == embFontID)) 
            {
                // Non-embedded standard fonts use their own default base encoding; other fonts
                // fall back to WinAnsi for type 6 and to Standard encoding otherwise.
                encoding = builtinFont.defaultBaseEnc;
                hasEncoding = true;
            } 
            else if (type == 6)
            {
                encoding = FontEncodingTables.winAnsiEncoding;
            } 
            else 
            {
                encoding = FontEncodingTables.standardEncoding;
            }
        }
        // Every slot is copied, so enc keeps the nulls of the chosen table.
        for (int i = 0; i < 256; ++i) 
        {
            enc[i] = encoding[i];
        }  

        //--- fill gaps in an encoding taken from the font file with the standard encoding
        if (type == 3 && (extFontFile != null || embFontID != null)) 
        {
            // Only when the encoding came from the Type 1C file are its empty slots filled from
            // Standard encoding; names the file assigned stay.
            if (!simpleEncoding) 
            {
                for (int i = 0; i < 256; ++i) 
                {
                    if (enc[i] == null && FontEncodingTables.standardEncoding[i] != null) 
                    {
                        enc[i] = FontEncodingTables.standardEncoding[i];
                    }
                }
            }
        }
        if (objEnc instanceof PDFDict) 
        {
            Object objDiff = ((PDFDict)objEnc).lookup("/Differences");
            if (objDiff instanceof PDFArray) 
            {
                hasEncoding = true;
                hasDifferences = true;
                // Example: [32 /space /exclam 65 /A] sets enc[32] to "space", enc[33] to "exclam"
                // and enc[65] to "A". An integer resets the code, each name advances it, and names
                // landing outside 0..255 are skipped while the counter still moves.
                int code = 0;
                for (int i = 0; i < ((PDFArray)objDiff).getLength(); ++i) 
                {
                    Object objElem = ((PDFArray)objDiff).get(i);
                    if (objElem instanceof Integer) 
                    {
                        code = ((Integer)objElem).intValue();
                    } 
                    else if (objElem instanceof String && ((String)objElem).startsWith("/")) 
                    {
                        if (code >= 0 && code < 256) 
                        {
                            // The leading slash is dropped so enc holds bare glyph names.
                            enc[code] = ((String)objElem).substring(1);
                        }
                        ++code;
                    } 
                    else 
                    {
                        PDFError.error(-1, "Wrong type in font encoding resource differences");
                    }
                }
            }
        }

        //--- get the character set
        int n2 = 0;
        // Both flags summarise all 256 codes: nameIsHex makes the numeric pass read names as hex,
        // unknownNames enables that pass at all.
        boolean nameIsHex = false;
        boolean unknownNames = false;
        for (int i = 0; i < 256; ++i) 
        {
            if (enc[i] != null) 
            {
                // A zero from mapNameToUnicode means the name is unknown; ".notdef" stays at zero
                // without counting as unknown.
                if ((toUnicode[i] = GlobalParams.obj.mapNameToUnicode(enc[i])) == 0
                    && !enc[i].equals(".notdef")) 
                {
                    // if it wasn't in the name-to-Unicode table, check for a
                    // name that looks like 'Axx' or 'xx', where 'xx' is the hex
                    // character code
                    if (enc[i].length() == 3 &&
                        isalpha (enc[i].charAt(0)) &&
                        isxdigit (enc[i].charAt(1)) &&
                        isxdigit (enc[i].charAt(2)) &&
                        ((enc[i].charAt(1) >= 'a' && enc[i].charAt(1) <= 'f') ||
                        (enc[i].charAt(1) >= 'A' && enc[i].charAt(1) <= 'F') ||
                        (enc[i].charAt(2) >= 'a' && enc[i].charAt(2) <= 'f') ||
                        (enc[i].charAt(2) >= 'A' && enc[i].charAt(2) <= 'F'))) 
                    {
                        // A three-character name such as "G3F" counts as hex only when one of its
                        // last two characters is a letter a-f, since names like "G12" are also
                        // valid decimal.
                        nameIsHex = true;
                    } 
                    else if (enc[i].length() == 2 &&
                        isxdigit (enc[i].charAt(0)) &&
                        isxdigit (enc[i].charAt(1)) &&
                        ((enc[i].charAt(0) >= 'a' && enc[i].charAt(0) <= 'f') ||
                         (enc[i].charAt(0) >= 'A' && enc[i].charAt(0) <= 'F') ||
                         (enc[i].charAt(1) >= 'a' && enc[i].charAt(1) <= 'f') ||
                         (enc[i].charAt(1) >= 'A' && enc[i].charAt(1) <= 'F'))) 
                    {
                        nameIsHex = true;
                    }
                    // Every unknown name sets this, hex-looking or not.
                    unknownNames = true;
                } 
            } 
            else 
            {
                // Codes without a name map to nothing.
                toUnicode[i] = 0;
            }
        }

        //--- map char names to Unicode
        if (unknownNames && GlobalParams.obj.getMapNumericCharNames()) 
        {
            // if there are any unknown name-to-Unicode mappings, scan the
            // encoding vector looking for
            // character names of the form 'Cnnn', 'Unnnn', 'Cnn', or 'nn',
            // where 'nnn' is the character code (in dec or hex) -- and
            // map them to Unicode
            for (int i = 0; i < 256; ++i) 
            {
                // Numeric pass over names still unmapped. With nameIsHex, "G3F" parses from index
                // 1 as 0x3F = 63; without it, "65" gives 65, and "C101" reaches the fourth branch
                // and gives 101. Values above 0xFF are dropped and the entry stays zero.
                if (enc[i] != null && toUnicode[i] == 0 && 
                    !enc[i].equals(".notdef")) 
                {
                    int len = enc[i].length();
                    // Reset to -1 so a name matching no pattern leaves its entry untouched.
                    n2 = -1;
                    if (nameIsHex &&
                        len == 3 &&
                        isalpha (enc[i].charAt(0)) &&
                        isxdigit (enc[i].charAt(1)) &&
                        isxdigit (enc[i].charAt(2))) 
                    {
                        n2 = parseHexInt (enc[i], 1);
                    } 
                    else if (nameIsHex &&
                        len == 2 &&
                        isxdigit (enc[i].charAt(0)) &&
                        isxdigit (enc[i].charAt(1))) 
                    {
                        n2 = parseHexInt (enc[i], 0);
                    } 
                    else if (!nameIsHex &&
                        len >= 2 &&
                        len <= 4 &&
                        isdigit (enc[i].charAt(0)) &&
                        isdigit (enc[i].charAt(1))) 
                    {
                        n2 = parseDecInt (enc[i], 0);
                    } 
                    else if (len >= 3 &&
                        len <= 5 &&
                        isdigit (enc[i].charAt(1)) &&
                        isdigit (enc[i].charAt(2))) 
                    {
                        n2 = parseDecInt (enc[i], 1);
                    } 
                    else if (len >= 4 &&
                        len <= 6 &&
                        isdigit (enc[i].charAt(2)) &&
                        isdigit (enc[i].charAt(3))) 
                    {
                        // Handles names with a two-letter prefix, such as "ab12", which gives 12.
                        n2 = parseDecInt (enc[i], 2);
                    } 
                    if (n2 >= 0 && n2 <= 0xff) 
                    {
                        toUnicode[i] = n2;
                    }
                }
            }
        } 
        //--- map unknown char names - just use char code
        else if (unknownNames && GlobalParams.obj.getMapUnknownCharNames()) 
        {
            // Runs only when numeric mapping is off; each code still at zero, including null and
            // ".notdef" slots, maps to itself, so code 65 becomes U+0041.
            for (int i = 0; i < 256; ++i) 
            {
                if (toUnicode[i] == 0) 
                {
                    toUnicode[i] = i;
                }
            }
        }
        // ctu is built from the finished name-based table.
        ctu = CharCodeToUnicode.make8BitToUnicode(toUnicode);

    //--- read the ToUnicode CMap
        readToUnicodeCMap(fontDict, 8, ctu);

    //--- look for a Unicode-to-Unicode mapping
        if (name != null) 
        {
            // When a Unicode-to-Unicode map exists for the font name, ctu is rebuilt from an
            // all-zero table: each code's first Unicode value from the old map is passed through
            // utu, and only codes utu resolves get a mapping, so all others end up unmapped.
            CharCodeToUnicode utu = GlobalParams.obj.getUnicodeToUnicode(name);
            if (utu != null) 
            {
                CharCodeToUnicode oldCTU = ctu;
                toUnicode = new int [256];
                for (int i = 0; i < 256; ++i) 
                {
                    toUnicode[i] = 0;
                }
                ctu = CharCodeToUnicode.make8BitToUnicode (toUnicode);
                for (int i = 0; i < 256; ++i) 
                {
                    // Only buf[0] is fed to utu, and its value is read before utu overwrites buf
                    // with the result.
                    if (oldCTU.mapToUnicode(i, buf) >= 1) 
                    {
                        if ((n2 = utu.mapToUnicode(buf[0], buf)) >= 1) 
                        {
                            ctu.setMapping (i, buf, n2);
                        }
                    }
                }
            }
        }

    //--- get the character widths
        for (int i = 0; i < 256; ++i) 
        {
            // Codes outside the Widths range and non-numeric entries keep missingWidth.
            widths[i] = missingWidth;
        }
        Object objFirstChar = fontDict.lookup("/FirstChar");
        int firstChar;
        if (objFirstChar instanceof Integer) 
        {
            firstChar = ((Integer)objFirstChar).intValue();
        } 
        else 
        {
            firstChar = 0;
        }
        // Out-of-range bounds fall back to 0 and 255 independently.
        if (firstChar < 0 || firstChar > 255) 
        {
            firstChar = 0;
        }
        Object objLastChar = fontDict.lookup("/LastChar");
        int lastChar;
        if (objLastChar instanceof Integer) 
        {
            lastChar = ((Integer)objLastChar).intValue();
        } 
        else 
        {
            lastChar = 255;
        }
        if (lastChar < 0 || lastChar > 255) 
        {
            lastChar = 255;
        }
        // Type 3 widths are converted by mul: with FontMatrix[0] = 0.01 a width of 50 becomes 500;
        // other types use the value as given.
        double mul = (type == 5) ? fontMat[0] * 1000 : 1;
        Object objWidths = fontDict.lookup("/Widths");
        if (objWidths instanceof PDFArray) 
        {
            flags |= 1;     // fixed width
            // A short Widths array trims the range: FirstChar 32, LastChar 126 and 90 entries give
            // lastChar = 90 + 32 - 1 = 121.
            if (((PDFArray)objWidths).getLength() < lastChar - firstChar + 1) 
            {
                lastChar = ((PDFArray)objWidths).getLength() + firstChar - 1;
            }
            for (int i = firstChar; i <= lastChar; ++i) 
            {
                Object objWidth = ((PDFArray)objWidths).get(i - firstChar);
                if (objWidth instanceof Number) 
                {
                    // The cast truncates toward zero.
                    widths[i] = (int)(mul * ((Number)objWidth).floatValue());
                    // Any numeric entry differing from the first code's width clears the bit, and
                    // nothing in the loop sets it again.
                    if (widths[i] != widths[firstChar]) 
                    {
                        flags &= ~1;        // not fixed width
                    }
                }
            }
        } 
        else if (builtinFont != null)
        {
    //--- use the widths from the built-in font
            BuiltinFontWidth w = builtinFont.getWidth("space");
            // The space width goes to code 32 before the name loop, so code 32 gets it even when
            // enc[32] names a glyph the built-in font lacks.
            if (w != null) 
            {
                widths[32] = w.width;
            }
            for (int i = 0; i < 256; ++i) 
            {
                if (enc[i] != null && (w = builtinFont.getWidth(enc[i])) != null) 
                {
                    widths[i] = w.width;
                }
            }
        } 
        else 
        {
    //--- no widths given -- use those of a substitute built-in font
            if (isFixedWidth()) 
            {
                // Substitute index: 0 fixed-pitch, 4 sans, 8 serif, plus 2 for bold and 1 for
                // italic, so a bold italic serif font picks fontSubst[11].
                substIdx = 0;
            } 
            else if (isSerif()) 
            {
                substIdx = 8;
            } 
            else 
            {
                substIdx = 4;
            }
            if (isBold()) 
            {
                substIdx += 2;
            } 
            if (isItalic()) 
            {
                ++substIdx;
            }
            builtinFont = BuiltinFontTables.obj.getBuiltinFont(BuiltinFontTables.fontSubst[substIdx]);
            BuiltinFontWidth w = builtinFont.getWidth("space");
            if (w != null) 
            {
                widths[32] = w.width;
            }
            for (int i = 0; i < 256; ++i) 
            {
                if (enc[i] != null && (w = builtinFont.getWidth(enc[i])) != null) 
                {
                    widths[i] = w.width;
                }
            }
        }
        // For a non-embedded font that is not type 5, the built-in font, including a substitute
        // picked above, supplies rgxFont and its flags, replacing the descriptor flags and the
        // fixed-width bit from Widths.
        if (null == embFontID && type != 5 && builtinFont != null) 
        {
            rgxFont = builtinFont.rgxFont;
            if (builtinFont != null) 
            {
                flags = builtinFont.flags;
            } 
        }
    }
    
    /**
     * Runs one Type 3 glyph procedure into a sub-page and returns the first object drawn when it
     * is an image or a path, otherwise null.
     */
    public RenderObj DrawType3Char (Object charProc)
    {
        RenderOutputDev renderOutDev;
        Gfx gfx;
        PDFRectangle box;
        RenderObj  rObj;
        RenderObj typeObj;
        Vector<RenderObj> renderObjs;
        
        rObj = null;
        renderOutDev = new RenderOutputDev (null);

        // Each bound is truncated and then moved one unit away from zero if it had a fraction, so
        // -333.3 becomes -334 and 1000.5 becomes 1001; whole values stay.
        box = new PDFRectangle ((int)fontBBox[0], (int)fontBBox[1], (int)fontBBox[2], (int)fontBBox[3]);
        if (box.x1 < fontBBox[0])
            box.x1++;
        else if( box.x1 > fontBBox[0])
            box.x1--;

        if (box.y1 < fontBBox[1])
            box.y1++;
        else if( box.y1 > fontBBox[1])
            box.y1--;

        if (box.x2 < fontBBox[2])
            box.x2++;
        else if( box.x2 > fontBBox[2])
            box.x2--;

        if (box.y2 < fontBBox[3])
            box.y2++;
        else if( box.y2 > fontBBox[3])
            box.y2--;

        
        // A box with both horizontal bounds zero, such as the unknown-font default, is replaced by
        // -3000..3000 on both axes.
        if( (0 == box.x1) && (0 == box.x2))
        {
            box.x1 = box.y1 = -3000;
            box.x2 = box.y2 = 3000;
        }
        
        XRef xref;
        if (null != resources)
        {
            xref = resources.getXRef();
        }
        else
        {
            xref = null;
        }
        
        gfx = new Gfx (xref, renderOutDev, resources, box, null);
        // The sub-page is started and ended even when charProc is not a stream, so the device is
        // always closed before its objects are read.
        renderOutDev.startSubPage (gfx.getState());
        if (charProc instanceof PDFStream)
        {
            gfx.display (charProc, false);
        }
        else
        {
            PDFError.error (-1, "Missing or bad Type3 CharProc entry");
        }
        renderOutDev.endSubPage ();
        renderObjs = renderOutDev.getObjs ();
        // Only the first collected object is considered; later objects and other kinds are
        // dropped.
        if (0 < renderObjs.size())
        {
            typeObj = renderObjs.elementAt (0);
            if ((typeObj instanceof ImageObj) || (typeObj instanceof PathObj))
            {
                rObj = typeObj; 
            }
        }
        return rObj;
    }
    @Override
    public Object clone ()
    {
        // enc, widths, ctu, charProcs and resources are shared with the clone, so changing an
        // entry of enc or widths in either font affects both.
        Gfx8BitFont gfxObj = new  Gfx8BitFont();
        super.clone (gfxObj);

        gfxObj.enc = enc;
        gfxObj.ctu = ctu;
        gfxObj.hasEncoding = hasEncoding;
        gfxObj.usesMacRomanEnc = usesMacRomanEnc;
        gfxObj.widths = widths;
        gfxObj.charProcs = charProcs;
        gfxObj.resources = resources;

        return gfxObj;
    }
    /**
     * @return suitable BuiltinFont for drawing this one
     */
    BuiltinFont findSubstFont ()
    {
        // Same index scheme as the constructor's fallback, except bold is also taken when origName
        // contains "Bold": a sans font named "Foo-Bold" without the bold flag gets index 6.
        int substIdx;
        BuiltinFont builtinFont;
        if (isFixedWidth())
        {
            substIdx = 0;
        } 
        else if (isSerif()) 
        {
            substIdx = 8;
        } 
        else 
        {
            substIdx = 4;
        }
        if (isBold()) 
        {
            substIdx += 2;
        } 
        else
        {
            if (origName.indexOf ("Bold") != -1) 
                substIdx += 2; 
        }
        if (isItalic()) 
        {
            ++substIdx;
        }
        builtinFont = BuiltinFontTables.obj.getBuiltinFont(BuiltinFontTables.fontSubst[substIdx]);
        return builtinFont;
    }
    String getCharName(int code) 
    { 
        // code must lie in 0..255; a null result means no glyph name.
        return enc[code]; 
    }
    public Object getCharProc(int code)
    {
        Object result;
        // Null when the code has no name or the font has no CharProcs; otherwise the name gets a
        // leading slash to form the lookup key.
        if (null != enc [code] && null != charProcs)
        {
            String key = "/" + enc [code];
            result = charProcs.lookup (key);
        }
        else
        {
            result = null;
        }
        return result;
    }
    
    PDFDict getCharProcs() 
    { 
        return charProcs; 
    }
    int getCharUnicode(int code, int[] unicodeBuf)
    {
        // Returns how many Unicode values were written to unicodeBuf.
        return ctu.mapToUnicode (code, unicodeBuf);
    }

    /**
     * Builds a 256-entry code-to-glyph-ID table for a TrueType font: picks one cmap subtable, maps
     * each code through it, then fills zeros from glyph names.
     */
    int[] getCodeToGIDMap (FoFiTrueType type)
    {
        int cmap, i;
        boolean useMacRoman, useUnicode;
        int[] unicodeBuf = new int[1];
        int nCmaps, cmapPlatform, cmapEncoding, cmapi;
        int nSymbolic, nMacRoman, nUnicode;
        int[] cmaps = new int[256];
        
        for (i = 0; i < 256; ++i) 
        {
            cmaps[i] = 0;
        }

        nCmaps = type.getNumCmaps();
        nSymbolic = nMacRoman = nUnicode = -1;
        useMacRoman = false;
        useUnicode = false;
        cmapi = -1;
        for (cmap = 0; cmap < nCmaps; ++cmap) 
        {
            cmapPlatform = type.getCmapPlatform(cmap);
            cmapEncoding = type.getCmapEncoding(cmap);
            // When several subtables match a kind, the last one wins; platform 0 counts as Unicode
            // for any encoding.
            if ((cmapPlatform == 3 && cmapEncoding == 1) || cmapPlatform == 0) 
            {
                nUnicode = cmap;
            } 
            else if (cmapPlatform == 1 && cmapEncoding == 0)
            {
                nMacRoman = cmap;
            } 
            else if (cmapPlatform == 3 && cmapEncoding == 0)
            {
                nSymbolic = cmap;
            }
        }
        // With an encoding the order is Mac Roman by name when usesMacRomanEnc, then Unicode, then
        // symbolic or Mac Roman by raw code when flag value 4 is set, then Mac Roman by name;
        // without one, raw codes go through a symbolic or Mac Roman subtable. Subtable 0 is the
        // last resort.
        if (hasEncoding) 
        {
            if (usesMacRomanEnc && nMacRoman >= 0) 
            {
                useMacRoman = true;
                cmapi = nMacRoman;
            } 
            else    if (nUnicode >= 0) 
            {
                useUnicode = true;
                cmapi = nUnicode;
            } 
            else    if ((flags & 4) != 0 && nSymbolic >= 0) 
            {
                useMacRoman = false;
                cmapi = nSymbolic;
            } 
            else    if ((flags & 4) != 0 && nMacRoman >= 0) 
            {
                useUnicode = false;
                cmapi = nMacRoman;
            } 
            else    if (nMacRoman >= 0) 
            {
                useMacRoman = true;
                cmapi = nMacRoman;
            } 
            else 
            {
                cmapi = 0;
            }
        } 
        else 
        {
            if (nSymbolic >= 0) 
            {
                useMacRoman = false;
                cmapi = nSymbolic;
            } 
            else if (nMacRoman >= 0)
            {
                cmapi = nMacRoman;
            } 
            else 
            {
                cmapi = 0;
            }
        }
        // Each glyph name becomes its Mac Roman code for the lookup; names without one stay 0.
        if (useMacRoman) 
        {
            for (i = 0; i < 256; ++i) 
            {
                if (enc[i] != null ) 
                {
                    if ((unicodeBuf[0] = GlobalParams.obj.getMacRomanCharCode (enc[i])) != 0) 
                    {
                        cmaps[i] = type.mapCodeToGID(cmapi, unicodeBuf[0]);
                    }
                }
            }
        } 
        else if (useUnicode) 
        {
            for (i = 0; i < 256; ++i) 
            {
                // The glyph name's Unicode value is tried first; when the code has no name or an
                // unknown name, ctu's first value for the code is used.
                if (enc[i] != null && (unicodeBuf[0] = GlobalParams.obj.mapNameToUnicode(enc[i])) != 0 ||
                ctu.mapToUnicode(i, unicodeBuf) != 0) 
                {
                    cmaps[i] = type.mapCodeToGID(cmapi, unicodeBuf[0]);
                }
            }
        } 
        else 
        {
            // A code missing from the cmap is retried at 0xF000 plus the code, so 0x41 also tries
            // 0xF041.
            for (i = 0; i < 256; ++i) 
            {
                if ((cmaps[i] = type.mapCodeToGID(cmapi, i)) == 0) 
                {
                    cmaps[i] = type.mapCodeToGID(cmapi, 0xf000 + i);
                }
            }
        }

        // fall back to the glyph names for unmapped codes
        for (i = 0; i < 256; ++i) 
        {
            // Codes no cmap path resolved are looked up by glyph name.
            if (cmaps[i] == 0 && enc[i] != null) 
            {
                cmaps[i] = type.mapNameToGID(enc[i]);
            }
        }
        return cmaps;
        
    }
    public String[] getEncoding() 
    { 
        // Returns the live array, so writes by callers change this font and its clones.
        return enc; 
    }
    @Override
    public void getGlyphWidths(char[] s, int start, int len, int fontSize,
        float[] widths)
    {
        int i;
        for (i = start; i < start + len; i++) 
        {
            // Output is indexed like the input, filling widths[start] to widths[start + len - 1];
            // each char must be below 256. Example: width 500 at size 12 gives 6.0.
            widths[i] = ((float)(this.widths[s[i]]) * fontSize) / 1000;
        }
    }
    public boolean getHasDifferences() 
    { 
        return hasDifferences; 
    }
    public boolean getHasEncoding() 
    { 
        return hasEncoding; 
    }
    @Override
    void getNextChar(GfxFontChar gfc, String s, int i, int len)
    {
        gfc.n = 1;
        gfc.code = s.charAt (i) & 255;
        gfc.uLen = ctu.mapToUnicode (gfc.code, gfc.u);
        gfc.dx = widths [gfc.code];
        gfc.originY = gfc.originX = gfc.dy = 0;
    }
    PDFDict getResources() 
    { 
        return resources; 
    }
    boolean getUsesMacRomanEnc()
    { 
        return usesMacRomanEnc; 
    }
    int getWidth(int code) 
    { 
        return widths[code]; 
    }
    public int[] getWidthsArray()
    {
        // Returns the live array, shared with any clone.
        return widths;
    }
    boolean isalpha (char code)
    {
        // ASCII letters only, unlike Character.isLetter.
        return ((code >= 'A')&& (code <= 'Z')) || ((code >= 'a') && (code <= 'z'));
    }
    boolean isdigit (char code)
    {
        return (code >= '0') && (code <= '9');
        
    }
    boolean isxdigit (char code)
    {
        return ((code >= '0') && (code <= '9')) || ((code >= 'A') && (code <= 'F')) || ((code >= 'a') && (code <= 'f'));
    }
    int parseDecInt (String s, int pos)
    {
        int i, x;
        i = pos;
        // Scans the digit run from pos and stops at the first non-digit, so "C101x" from 1 gives
        // 101; when parsing fails, for no digits or a run too long for an int, the exception is
        // swallowed and 0 returned.
        while ((i < s.length()) && isdigit(s.charAt (i)))
        {
            ++i;
        }
        x = 0;
        try
        {
            x = Integer.parseInt (s.substring (pos,i));
        }
        catch (NumberFormatException e)
        {
            
        }
        return x;
    }
    int parseHexInt (String s, int pos)
    {
        int i, x;
        i = pos;
        // Same scheme in base 16: "G3F" read from 1 gives 0x3F = 63.
        while (i < s.length() && isxdigit(s.charAt (i))) 
            ++i;
        x = 0;
        try
        {
            x = Integer.parseInt (s.substring (pos,i), 16);
        }
        catch (NumberFormatException e)
        {
        }
        return x;
    }
    private static class StdFontMapEntry 
    {
        /**
         * Pairs an alias spelling with the standard name the constructor substitutes for it.
         */
        public StdFontMapEntry (String altNameA, String properNameA) 
        {
            altName = altNameA;
            properName = properNameA;
        }
        String altName;
        String properName;
    }
}
