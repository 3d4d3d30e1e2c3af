/*
 * Builds a tag-to-font table from a font resource dictionary. For each key it either reuses a font
 * from the xref object cache or builds one with GfxFont.makeFont, then attaches parsed embedded
 * font data (glyph paths, a code-to-glyph table, box height) chosen by the font's type code.
 * Inline font dictionaries get synthetic cache numbers derived from their position in the
 * dictionary. Parsed embedded font programs are cached under the embedded stream's object number,
 * so fonts sharing one program reuse it. Progress between first and last goes to the output
 * device, the loop stops early on cancellation, and lookup later returns fonts by tag.
 */
package com.tf.thinkdroid.pdf.pdf;

import com.tf.thinkdroid.pdf.fofi.FoFiBase;
import com.tf.thinkdroid.pdf.fofi.FoFiTrueType;
import com.tf.thinkdroid.pdf.fofi.FoFiType1C;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Fonts of a resource dictionary, keyed by their tag.
 */
class GfxFontDict
{
    /**
     * Maps each resource key to its font; keys whose font could not be built are never added, so
     * lookup returns null for them.
     */
    private Hashtable<String, GfxFont> tags = new Hashtable<String, GfxFont>(20);

    //------------------------------------------------------------------------

    GfxFontDict(XRef xref, PDFRef fontDictRef, PDFDict fontDict, OutputDev out, int first,int last)
    {
        // Base for the synthetic object numbers of inline fonts: the key at position ip gets start
        // + ip, e.g. 100003 for the fourth key.
        int start = 100000;
        int nChars;
        int[] cid2gid;
        GfxFont font;
        Object obj1;
        PDFRef ref1;
        String tag;

        int imax = fontDict.size();
        // Holds the last progress value sent, so updates go out only when the computed value
        // changes.
        int lastProgress = first;
        int ip = 0;
        Enumeration<String> keys = fontDict.keys();
        while ( keys.hasMoreElements()) {
            tag = keys.nextElement();

            // lookupNF leaves indirect references unresolved, so the reference number can serve as
            // the cache key.
            obj1 = fontDict.lookupNF(tag);
            font = null;
            if (obj1 instanceof PDFRef) {
                ref1 = (PDFRef)obj1;
                // A cache hit means the font was already built; clearing obj1 skips the rebuilding
                // branch below.
                if (null != (font = (GfxFont)xref.objCacheGet(ref1.getNum()))) {
                    obj1 = null;
                } else {
                    obj1 = xref.fetch(ref1);
                }
            } else {
                if (null != fontDictRef){
                    // The generation records the enclosing dictionary's object number plus 100000,
                    // e.g. dictionary 12 gives 100012; a dictionary with no reference uses 999999.
                    ref1 = new PDFRef(start + ip, 100000 + fontDictRef.getNum());
                }
                else {
                    ref1 = new PDFRef(start + ip, 999999);
                }
                font = (GfxFont)xref.objCacheGet(ref1.getNum());
                // The cache is keyed by number alone, so a font cached for another dictionary's
                // inline font at the same position is told apart by its generation.
                if (null != font && ref1.equals(font.getID())) {
                    obj1 = null;
                } else {
                    font = null;
                }
            }

            // Reached only when no cached font matched; obj1 then holds the fetched or direct
            // object.
            if (null == font) {
                if (obj1 instanceof PDFDict) {
                    if (null != (font = GfxFont.makeFont(xref, tag, ref1, (PDFDict)obj1))) {

                        // fontSrc starts at 4; the branches below set another value only when
                        // usable glyph data is attached, and put it back to 4 when that fails.
                        font.fontSrc = 4;
                        if (null != font.embFontID) {
                            font.fontSrc = 1;
                            if (font.type == 6) {
                                FoFiBase ff = null;
                                if (null != font.embFontID) {
                                    // The cache lookup uses the embedded stream's object number,
                                    // matching the put after the type branches, so a program
                                    // shared by several fonts is parsed once.
                                    ff = (FoFiBase) xref.objCacheGet(font.embFontID.getNum());
                                    if (ff == null) {
                                        byte[] bytes = font.readEmbFontFile(xref, 6);
                                        if (bytes != null) {
                                            ff = FoFiTrueType.make(bytes, bytes.length);
                                        }
                                    }

                                }
                                if (ff == null) {
                                    font.fontSrc = 4;
                                }
                                else
                                {
                                    // A program whose creationDate equals this fixed value marks
                                    // the font as hinted.
                                    if (ff.creationDate == -1486333696)
                                    {
                                        font.bHintedFont = true;
                                    }
                                    font.fontFile = ff;
                                    font.glyphPaths = ff.glyphPaths;
                                    font.glyphPathLoaded = ff.glyphPathLoaded;
                                    // Gfx8BitFont derives the code-to-glyph map from the parsed
                                    // FoFiTrueType program.
                                    font.charToGlyphTable = ((Gfx8BitFont) font).getCodeToGIDMap((FoFiTrueType) ff);
                                    font.glyphBoxHeight = ff.glyphBoxHeight;
                                }
                            } else if (font.type == 3) {
                                // Types 3 and 2 rely on makeFont having set fontFile and
                                // charToGlyphTable already; the file's glyph names are matched
                                // against the font's encoding to fill the table.
                                if (font.charToGlyphTable != null && font.fontFile != null && font.fontFile.glyphNameTable != null) {
                                    FoFiBase ff = font.fontFile;
                                    font.glyphPaths = ff.glyphPaths;
                                    font.glyphPathLoaded = ff.glyphPathLoaded;
                                    String[] encoding = ((Gfx8BitFont) font).getEncoding();
                                    mapEncodingNames(encoding, ff.glyphNameTable, font.charToGlyphTable);
                                } else {
                                    font.fontSrc = 4;
                                }
                            } else if (font.type == 2) {
                                if (font.charToGlyphTable != null && font.fontFile != null && font.fontFile.glyphNameTable != null) {
                                    FoFiBase ff = font.fontFile;
                                    font.glyphPaths = ff.glyphPaths;
                                    font.glyphPathLoaded = ff.glyphPathLoaded;
                                    String[] encoding = ((Gfx8BitFont) font).getEncoding();
                                    mapEncodingNames(encoding, ff.glyphNameTable, font.charToGlyphTable);
                                    font.glyphBoxHeight = ff.glyphBoxHeight;
                                } else {
                                    font.fontSrc = 4;
                                }
                            } else if (font.type == 11) {
                                FoFiBase ff = null;
                                if (null != font.embFontID) {
                                    ff = (FoFiBase) xref.objCacheGet(font.embFontID.getNum());
                                    if (ff == null) {
                                        byte[] bytes = font.readEmbFontFile(xref, 6);
                                        if (bytes != null) {
                                            ff = FoFiTrueType.make(bytes, bytes.length);
                                        }
                                    }

                                }
                                if (ff == null) {
                                    font.fontSrc = 4;
                                }
                                else
                                {
                                    if (ff.creationDate == -1486333696)
                                    {
                                        font.bHintedFont = true;
                                    }
                                    font.glyphPaths = ff.glyphPaths;
                                    font.glyphPathLoaded = ff.glyphPathLoaded;
                                    nChars = font.glyphPaths.length;
                                    cid2gid = ((GfxCIDFont) font).getCIDToGID();
                                    int cidToGIDLen = ((GfxCIDFont) font).getCIDToGIDLen();
                                    // Sized to the largest of 256, the glyph count and the
                                    // CIDToGID length; e.g. 300 glyph paths and no CIDToGID map
                                    // give 300 entries holding 0..299.
                                    font.charToGlyphTable = new int[Math.max(256,Math.max(nChars, cidToGIDLen))];
                                    if (cidToGIDLen > 0) {
                                        for (int i1 = 0; i1 < cidToGIDLen; i1++) {
                                            font.charToGlyphTable[i1] = cid2gid[i1];
                                        }
                                    } else {
                                        for (int i1 = 0; i1 < nChars; i1++) {
                                            font.charToGlyphTable[i1] = i1;
                                        }
                                    }
                                    font.fontFile = ff;
                                    font.glyphBoxHeight = ff.glyphBoxHeight;
                                }
                            } else if (font.type == 9) {
                                FoFiBase ff = null;
                                if (null != font.embFontID) {
                                    ff = (FoFiBase) xref.objCacheGet(font.embFontID.getNum());
                                    if (ff == null) {
                                        // Type 9 reads the embedded file with 3 instead of 6 and
                                        // parses it with FoFiType1C.
                                        byte[] bytes = font.readEmbFontFile(xref, 3);
                                        if (bytes != null) {
                                            ff = FoFiType1C.make(bytes, bytes.length);
                                        }
                                    }

                                }
                                if (ff != null) {
                                    font.fontFile = ff;
                                    font.glyphPaths = ff.glyphPaths;
                                    font.glyphPathLoaded = ff.glyphPathLoaded;
                                    // The table is copied into a new array, so changes made
                                    // through this font leave the cached program's table
                                    // untouched.
                                    font.charToGlyphTable = new int[ff.charToGlyphTable.length];
                                    System.arraycopy(ff.charToGlyphTable,0,font.charToGlyphTable,0,ff.charToGlyphTable.length);
                                    font.glyphBoxHeight = ff.glyphBoxHeight;
                                } else {
                                    font.fontSrc = 4;
                                }
                            } else {
                                font.fontSrc = 4;
                            }

                            if (null != font.fontFile)
                            {
                                // embFontID is non-null in this branch, since it is entered only
                                // when embFontID is set.
                                xref.objCachePut(font.embFontID.getNum(), font.fontFile);
                            }
                        } else if (font.rgxFont != null) {
                            // Fonts with no embedded program but with rgxFont get a 256-entry
                            // table built by matching glyph names.
                            font.charToGlyphTable = new int[256];

                            // 1. try with PDFDocEncoding
                            String[] encoding = FontEncodingTables.PDFDocEncoding;

                            // 2. try with font.name
                            if (font.name.equals("Symbol")) {
                                encoding = FontEncodingTables.symbolEncoding;
                            } else if (font.name.equals("ZapfDingbats")) {
                                encoding = FontEncodingTables.zapfDingbatsEncoding;
                            }

                            // 3. try encoding in /Differences
                            String[] differingEncoding = ((Gfx8BitFont) font).getEncoding();
                            boolean hasDifferences = ((Gfx8BitFont) font).getHasDifferences();

                            boolean mapCompleted = true;
                            // Each code that has a name is mapped to the first code in the chosen
                            // base encoding with the same name; e.g. if code 200 carries the name
                            // found at base code 65, entry 200 becomes 65.
                            for (int i1 = 0; i1 < 256; ++i1) {
                                if (differingEncoding[i1] != null) {
                                    boolean charNameCompleted = false;
                                    for (int j1 = 0; j1 < 256; ++j1) {
                                        if (encoding[j1] != null && differingEncoding[i1].equals(encoding[j1])) {
                                            font.charToGlyphTable[i1] = j1;
                                            charNameCompleted = true;
                                            break;
                                        }
                                    }

                                    // An unmatched name fails the whole map only when the font has
                                    // /Differences; otherwise that entry stays 0.
                                    if (!charNameCompleted && hasDifferences) {
                                        mapCompleted = false;
                                        break;
                                    }
                                }
                            }

                            if (mapCompleted) {
                                font.fontSrc = 2;
                            } else {
                                // On failure both the table and rgxFont are dropped, leaving
                                // fontSrc at 4.
                                font.charToGlyphTable = null;
                                font.rgxFont = null;
                            }
                        }

                        if(font.type == 5) {
                            font.fontSrc = 3;
                            // Glyph box height comes from the bounding box; if that is not
                            // positive it falls back to 1 / fontMat[3], e.g. 0.001 gives 1000,
                            // else to 1.
                            font.glyphBoxHeight = font.fontBBox[3] - font.fontBBox[1];
                            if( font.glyphBoxHeight <= (float)0 )
                            {
                                if( font.fontMat[3] > 0 )
                                    font.glyphBoxHeight = 1 / font.fontMat[3];
                                else
                                    font.glyphBoxHeight = (float)1.0;
                            }
                        }

                        // Cached under ref1's number, which for inline fonts is the synthetic
                        // number built above.
                        xref.objCachePut(ref1.getNum(), font);
                    }
                } else {
                    // Entries that are not dictionaries are reported and left out of the table.
                    PDFError.error( -1, "font resource is not a dictionary");
                }
            }

            if (null != font) {
                tags.put(tag, font);
            }
            // Counts every key, including skipped ones, so synthetic numbers and progress stay
            // positional.
            ip++;
            if (null != out)
            {
                // Cancelling stops the loop, so later tags never reach the table.
                if( out.cancelled())
                    break;
                // Linear progress with multiplication before division; e.g. first 10, last 30,
                // imax 4 and ip 2 give 20.
                int curr = (last - first) * ip / imax + first;
                if( curr != lastProgress )
                {
                    out.updateProgress(6, curr);
                    lastProgress = curr;
                }
            }
        }

    }

    /**
     * Codes whose name is missing from the file map to the .notdef glyph, or 0 without one; codes
     * with a null name keep their entry; for a duplicated glyph name the highest index wins,
     * because put overwrites.
     */
    private void mapEncodingNames(String[] encoding, String[] glyphNameTable, int[] charToGlyphTable) {
        int i;
        Hashtable<String, Integer> nameToGlyphTable = new Hashtable<String, Integer>();
        for ( i = 0; i < glyphNameTable.length; ++i) {
            if (null != glyphNameTable[i]) {
                nameToGlyphTable.put(glyphNameTable[i], new Integer(i));
            }
        }

        Integer tmp = nameToGlyphTable.get(".notdef");
        int codeGidDef = (null != tmp) ? tmp.intValue() : 0;
        for (i = 0; i < 256; ++i) {
            if (encoding[i] != null) {
                tmp = nameToGlyphTable.get(encoding[i]);
                if (null != tmp) {
                    charToGlyphTable[i] = tmp.intValue();
                } else {
                    charToGlyphTable[i] = codeGidDef;
                }
            }
        }
    }

    //------------------------------------------------------------------------

    GfxFont lookup( String tag)
    {
        // Returns null for a tag that was never added.
        GfxFont font = tags.get(tag);
        return( font);
    }

}
