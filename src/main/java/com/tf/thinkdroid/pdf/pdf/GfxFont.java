/*
 * Base class for a PDF font resource. makeFont reads a font dictionary's /BaseFont and /Subtype
 * and builds a Gfx8BitFont or GfxCIDFont with a numeric type code. readFontDescriptor fills flags,
 * metrics and the embedded-file reference, and may correct that type code to match the embedded
 * file. readEmbFontFile or readExtFontFile then load the font bytes, and readToUnicodeCMap builds
 * or reuses a cached code-to-Unicode map. The type codes and flag bits declared at the end are
 * shared by all these steps.
 */
package com.tf.thinkdroid.pdf.pdf;

import android.graphics.Path;

import com.tf.thinkdroid.pdf.fofi.FoFiBase;
import com.tf.thinkdroid.pdf.render.RgxFont;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public abstract class GfxFont implements Cloneable
{
    public FoFiBase fontFile = null;
    public RgxFont rgxFont = null;
    public String rsrcName;
    public float glyphBoxHeight;
    /**
     * Extensions passed to findFontFile for Type1 fonts; the trailing empty string is passed the
     * same way as the others.
     */
    private static final String type1Exts[] = {
        ".pfa", ".pfb", ".ps", ""
    };
    private static final String ttExts[] = { ".ttf" };

    /**
     * Leaves id, name and the descriptor fields at their defaults; only the hinted-font flag is
     * set.
     */
    GfxFont()
    {
        bHintedFont = false;
    }

    public boolean bHintedFont;
    public int charToGlyphTable[];
    public boolean glyphPathLoaded[];
    public Path glyphPaths[];

    /**
     * origName starts as the same string as name. The embedded-file, external-file and Unicode-map
     * fields start null until the descriptor and CMap readers fill them.
     */
    GfxFont(PDFRef ref, String s)
    {
        bHintedFont = false;
        id = ref;
        name = s;
        origName = name;
        embFontName = null;
        embFontID = null;
        extFontFile = null;
        ctu = null;
    }

    /**
     * Picks the subclass and initial type code from /Subtype: Type1 and MMType1 give 2, Type1C 3,
     * Type3 5, TrueType 6, and Type0 builds a CID font.
     */
    public static GfxFont makeFont(XRef xref, String s, PDFRef ref, PDFDict pdfdict)
    {
        String s1 = null;

        Object obj = pdfdict.lookup("/BaseFont");

        // A /BaseFont name like "/Abc" becomes "Abc"; a missing or non-name value leaves the base
        // name null.
        if(obj instanceof String && ((String)obj).startsWith("/"))
            s1 = ((String)obj).substring(1);

        GfxFont gfxfont = null;
        obj = pdfdict.lookup("/Subtype");

        // A missing /Subtype leaves obj null and is handled as an unknown font type.
        if("/Type1".equals(obj) || "/MMType1".equals(obj))
            gfxfont = new Gfx8BitFont(xref, ref, s1, 2, pdfdict);
        else if("/Type1C".equals(obj))
            gfxfont = new Gfx8BitFont(xref, ref, s1, 3, pdfdict);
        else if("/Type3".equals(obj))
            gfxfont = new Gfx8BitFont(xref, ref, s1, 5, pdfdict);
        else if("/TrueType".equals(obj))
            gfxfont = new Gfx8BitFont(xref, ref, s1, 6, pdfdict);
        else if("/Type0".equals(obj))
        {
            // A SyntaxException from the CID font constructor is logged and makeFont returns null,
            // so callers must handle a null font.
            try
            {
                gfxfont = new GfxCIDFont(xref, ref, s1, pdfdict);
            }
            catch(SyntaxException syntaxexception)
            {
                PDFError.error(-1, syntaxexception.getMessage());
                return gfxfont;
            }
        } else
        {
            // Unknown or missing subtypes are still built as 8-bit fonts with type code 1
            // (fontUnknownType) rather than rejected.
            PDFError.error(-1, (new StringBuilder()).append("Unknown font type: '").append((obj instanceof String ? (String)obj : "???")).append("'").toString());
            gfxfont = new Gfx8BitFont(xref, ref, s1, 1, pdfdict);
        }
        // The resource name loses its first character, so "/F1" is stored as "F1"; s must be
        // non-empty.
        gfxfont.rsrcName = s.substring(1);
        return gfxfont;
    }

    public Object clone()
    {
        return null;
    }

    /**
     * Copies base fields into the given font, cloning the two arrays so the copy and the source do
     * not share matrix or box storage. id, fontMat and fontBBox must be non-null here. Optional
     * strings and the embedded ID are left untouched in the target when they are null in this
     * font.
     */
    protected void clone(GfxFont gfxfont)
    {
        gfxfont.id = new PDFRef(id.getNum(), id.getGen());

        if(name != null)
            gfxfont.name = new String(name);

        if(origName != null)
            gfxfont.origName = new String(origName);

        gfxfont.type = type;
        gfxfont.flags = flags;

        if(embFontName != null)
            gfxfont.embFontName = new String(embFontName);

        if(embFontID != null)
            gfxfont.embFontID = new PDFRef(embFontID.getNum(), embFontID.getGen());

        if(extFontFile != null)
            gfxfont.extFontFile = new String(extFontFile);

        gfxfont.fontMat = fontMat.clone();
        gfxfont.fontBBox = fontBBox.clone();
        gfxfont.missingWidth = missingWidth;
        gfxfont.ascent = ascent;
        gfxfont.descent = descent;
    }

    /**
     * Only Type1 (2) and TrueType (6) fonts look for an external file; other types leave
     * extFontFile unchanged, and a null name skips the search.
     */
    protected void findExtFontFile()
    {
        if(name == null)
            return;
        if(type == 2)
            extFontFile = GlobalParams.obj.findFontFile(name, type1Exts);
        else
        if(type == 6)
            extFontFile = GlobalParams.obj.findFontFile(name, ttExts);
    }

    public abstract void getGlyphWidths(char ac[], int i, int j, int k, float af[]);

    abstract void getNextChar(GfxFontChar gfxfontchar, String s, int i, int j);

    public PDFRef getID()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getOrigName()
    {
        return origName;
    }

    public int getType()
    {
        return type;
    }

    public boolean isCIDFont()
    {
        return false;
    }

    /**
     * Flag tests read bits of the /Flags value stored by readFontDescriptor; for example, flags
     * 0x22 gives serif (2) but not fixed width (1).
     */
    public boolean isFixedWidth()
    {
        return (flags & 1) != 0;
    }

    public boolean isSerif()
    {
        return (flags & 2) != 0;
    }

    public boolean isSymbolic()
    {
        return (flags & 4) != 0;
    }

    public boolean isItalic()
    {
        return (flags & 0x40) != 0;
    }

    public boolean isBold()
    {
        return (flags & 0x40000) != 0;
    }

    public int getFlags()
    {
        return flags;
    }

    public int getFontSrc()
    {
        return fontSrc;
    }

    public float[] getFontBBox()
    {
        return fontBBox;
    }

    public int getMissingWidth()
    {
        return missingWidth;
    }

    public float[] getFontMatrix()
    {
        return fontMat;
    }

    public CharCodeToUnicode getToUnicode()
    {
        return ctu;
    }

    public int getWMode()
    {
        return 0;
    }

    public int getAscent()
    {
        return ascent;
    }

    public int getDescent()
    {
        return descent;
    }

    String getEmbeddedFontName()
    {
        return embFontName;
    }

    PDFRef getEmbeddedFontID()
    {
        return embFontID;
    }

    String getExtFontFile()
    {
        return extFontFile;
    }

    /**
     * Returns the embedded font bytes referenced by embFontID. i is a font type code, and only 6
     * (TrueType) tries the length-guided read before the general read.
     */
    byte[] readEmbFontFile(XRef xref, int i)
    {
        byte abyte1[] = null;

        Object obj = xref.fetch(embFontID);

        // A reference that is not a stream is dropped by clearing embFontID, so getEmbeddedFontID
        // then reports no embedded font.
        if(!(obj instanceof PDFStream))
        {
            PDFError.error(-1, "Embedded font file is not a stream");
            embFontID = null;
            return null;
        }

        PDFStream pdfstream = (PDFStream)obj;
        if(i == 6)
        {
            // /Length1 gives the expected TrueType length. For a length of 70000 the buffer grows
            // from 30000 to 60000 and then to 70000, never past the stated size.
            Object obj1 = pdfstream.getDict().lookup("/Length1");

            if(obj1 instanceof Integer)
            {
                int j = ((Integer)obj1).intValue();
                if(j >= 0)
                {
                    try
                    {
                        // grow the buffer only as data actually arrives
                        abyte1 = new byte[Math.min(j, 30000)];
                        pdfstream.reset();
                        int n = 0;
                        while(n < j)
                        {
                            if(n == abyte1.length)
                            {
                                byte abyte3[] = new byte[(int)Math.min((long)j, (long)abyte1.length * 2L)];
                                System.arraycopy(abyte1, 0, abyte3, 0, n);
                                abyte1 = abyte3;
                            }
                            int want = abyte1.length - n;
                            int got = pdfstream.read(abyte1, n, want);
                            if(got > 0)
                                n += got;
                            // A short read means the stream ended early; the loop stops and the
                            // length check below decides what happens next.
                            if(got < want)
                                break;
                        }
                        // The result is used only if exactly /Length1 bytes arrived and no further
                        // byte follows. Otherwise the stream is closed and read again from the
                        // start below.
                        if(n == j && pdfstream.read(new byte[1], 0, 1) <= 0)
                        {
                            pdfstream.close();
                            return abyte1;
                        } else
                        {
                            pdfstream.close();
                        }
                    }
                    catch(IOException ioexception1)
                    {
                        // fall back to reading the whole stream
                    }
                }
            }
        }

        // k is the free space to fill and l is the buffer size. After each full read the size
        // doubles and k equals the new free half: 30000/30000, then 60000/30000, then
        // 120000/60000.
        int k = 30000;
        int l = 30000;

        abyte1 = new byte[l];
        pdfstream.reset();
        byte abyte2[] = null;
        int i1 = 0;
        try
        {
            // read the whole stream, doubling the buffer as needed
            do
            {
                int j1 = pdfstream.read(abyte1, i1, k);
                if(j1 > 0)
                    i1 += j1;

                // Any short read, including end of stream, ends reading and returns a copy trimmed
                // to the i1 bytes read.
                if(j1 < k)
                {
                    abyte2 = new byte[i1];
                    System.arraycopy(abyte1, 0, abyte2, 0, i1);
                    pdfstream.close();
                    return abyte2;
                }
                l *= 2;
                abyte2 = new byte[l];
                System.arraycopy(abyte1, 0, abyte2, 0, i1);
                k = l / 2;
                abyte1 = abyte2;
            } while(true);
        }
        catch(IOException ioexception)
        {
        }
        // Reached only after an IOException; the result is the last grown buffer, or null if the
        // first read failed.
        return abyte2;
    }

    /**
     * Reads the whole external file into one array sized from its length; a missing file or a read
     * error is logged and yields null.
     */
    byte[] readExtFontFile()
    {
        RandomAccessFile randomaccessfile;

        try
        {
            randomaccessfile = new RandomAccessFile(extFontFile, "r");
        }
        catch(FileNotFoundException filenotfoundexception)
        {
            PDFError.error(-1, (new StringBuilder()).append("External font file '").append(extFontFile).append("' vanished").toString());
            return null;
        }
        byte abyte1[] = null;
        try
        {
            abyte1 = new byte[(int)randomaccessfile.length()];
            randomaccessfile.readFully(abyte1);
            randomaccessfile.close();
        }
        catch(IOException ioexception)
        {
            PDFError.error(-1, (new StringBuilder()).append("Error reading external font file '").append(extFontFile).append("'").toString());
            abyte1 = null;
        }
        return abyte1;
    }

    /**
     * Reads the font's /FontDescriptor; without one, only missingWidth is reset and the other
     * fields keep their values.
     */
    protected void readFontDescriptor(XRef xref, PDFDict pdfdict)
    {
        missingWidth = 0;

        Object obj = pdfdict.lookup("/FontDescriptor");
        if(obj instanceof PDFDict)
        {
            PDFDict pdfdict1 = (PDFDict)obj;

            Object obj1 = pdfdict1.lookup("/Flags");
            if(obj1 instanceof Integer)
                flags = ((Integer)obj1).intValue();

            obj1 = pdfdict1.lookup("/FontName");

            if(obj1 instanceof String && ((String)obj1).startsWith("/"))
                embFontName = ((String)obj1).substring(1);

            // lookupNF keeps the unresolved reference so readEmbFontFile can fetch it later. Only
            // the first of /FontFile, /FontFile2 and /FontFile3 that yields an ID is used, and
            // each may overwrite type to match the file kind.
            obj1 = pdfdict1.lookupNF("/FontFile");
            if(obj1 instanceof PDFRef)
            {
                embFontID = (PDFRef)obj1;
                if(type != 2)
                {
                    PDFError.error(-1, "Mismatch between font type and embedded font file");
                    type = 2;
                }
            }
            if(embFontID == null)
            {
                obj1 = pdfdict1.lookupNF("/FontFile2");
                if(obj1 instanceof PDFRef)
                {
                    embFontID = (PDFRef)obj1;
                    if(type != 6 && type != 11)
                    {
                        PDFError.error(-1, "Mismatch between font type and embedded font file");
                        // A CID font (8) with a TrueType file becomes CIDType2 (11); anything else
                        // becomes TrueType (6).
                        type = type != 8 ? 6 : 11;
                    }
                }
            }
            if(embFontID == null)
            {
                // For /FontFile3 the stream's own /Subtype picks the type: Type1 gives 2, Type1C
                // 3, TrueType 6 and CIDFontType0C 9, while OpenType upgrades 6, 2, 8 and 11 to 7,
                // 4, 10 and 12. An unrecognised subtype is logged and leaves embFontID null.
                obj1 = pdfdict1.lookupNF("/FontFile3");
                if(obj1 instanceof PDFRef)
                {
                    Object obj2 = xref.fetch((PDFRef)obj1);
                    if(obj2 instanceof PDFStream)
                    {
                        Object obj3 = ((PDFStream)obj2).getDict().lookup("/Subtype");
                        if(obj3 == "/Type1")
                        {
                            embFontID = (PDFRef)obj1;
                            if(type != 2)
                            {
                                PDFError.error(-1, "Mismatch between font type and embedded font file");
                                type = 2;
                            }
                        } else
                        if(obj3 == "/Type1C")
                        {
                            embFontID = (PDFRef)obj1;
                            if(type != 2 && type != 3)
                                PDFError.error(-1, "Mismatch between font type and embedded font file");
                            // Type becomes 3 whether or not a mismatch was reported.
                            type = 3;
                        } else
                        if(obj3 == "/TrueType")
                        {
                            embFontID = (PDFRef)obj1;
                            if(type != 6)
                            {
                                PDFError.error(-1, "Mismatch between font type and embedded font file");
                                type = 6;
                            }
                        } else
                        if(obj3 == "/CIDFontType0C")
                        {
                            embFontID = (PDFRef)obj1;
                            if(type != 8)
                                PDFError.error(-1, "Mismatch between font type and embedded font file");
                            type = 9;
                        } else
                        if(obj3 == "/OpenType")
                        {
                            embFontID = (PDFRef)obj1;
                            if(type == 6)
                                type = 7;
                            else
                            if(type == 2)
                                type = 4;
                            else
                            if(type == 8)
                                type = 10;
                            else
                            if(type == 11)
                                type = 12;
                            else
                                PDFError.error(-1, "Mismatch between font type and embedded font file");
                        } else
                        {
                            PDFError.error(-1, (new StringBuilder()).append("Unknown embedded font type '").append((obj3 instanceof String ? (String)obj3 : "???")).append("'").toString());
                        }
                    }
                }
            }
            // Metric values are truncated to int.
            obj1 = pdfdict1.lookup("/MissingWidth");

            if(obj1 instanceof Number)
                missingWidth = ((Number)obj1).intValue();

            obj1 = pdfdict1.lookup("/Ascent");

            if(obj1 instanceof Number)
            {
                int i = ((Number)obj1).intValue();
                // A zero /Ascent or /Descent is ignored, so the existing value is kept.
                if(i != 0)
                    ascent = i;
            }
            obj1 = pdfdict1.lookup("/Descent");

            if(obj1 instanceof Number)
            {
                int j = ((Number)obj1).intValue();
                if(j != 0)
                    descent = j;
                // Descent is kept non-positive, so a stored 200 becomes -200.
                if(descent > 0)
                    descent = -descent;
            }
            obj1 = pdfdict1.lookup("/FontBBox");

            if(obj1 instanceof PDFArray)
            {
                // Copies at most four entries; missing or non-numeric positions keep their
                // previous value.
                for(int k = 0; k < 4 && k < ((PDFArray)obj1).getLength(); k++)
                {
                    Object obj4 = ((PDFArray)obj1).get(k);

                    if(obj4 instanceof Number)
                        fontBBox[k] = ((Number)obj4).floatValue();
                }

            }
        }
    }

    /**
     * Returns a code-to-Unicode map for the font. With no map passed in, a /ToUnicode reference is
     * first looked up in the GlobalParams cache, and a hit returns at once. Otherwise the stream
     * bytes are merged into the given map, or parsed into a new map that is added to the cache; i
     * is passed through to either call.
     */
    protected CharCodeToUnicode readToUnicodeCMap(PDFDict pdfdict, int i, CharCodeToUnicode charcodetounicode)
    {
        PDFRef pdfref = null;

        if(charcodetounicode == null)
        {
            Object obj = pdfdict.lookupNF("/ToUnicode");

            if(obj instanceof PDFRef)
            {
                pdfref = (PDFRef)obj;
                charcodetounicode = GlobalParams.obj.getCIDToUnicode(null, pdfref);

                if(charcodetounicode != null)
                    return charcodetounicode;
            }
        }

        Object obj1 = pdfdict.lookup("/ToUnicode");

        // A missing or non-stream /ToUnicode yields null, even when a map was passed in.
        if(!(obj1 instanceof PDFStream))
            return null;

        PDFStream pdfstream = (PDFStream)obj1;
        pdfstream.reset();
        // Same doubling read as readEmbFontFile, starting at 2048 bytes and stopping at the first
        // short read.
        int k = 2048;
        int l = 2048;

        byte abyte1[] = new byte[l];
        int i1 = 0;
        try
        {
            do
            {
                int j1 = pdfstream.read(abyte1, i1, k);
                if(j1 > 0)
                    i1 += j1;

                if(j1 < k)
                    break;
                l *= 2;
                byte abyte2[] = new byte[l];
                System.arraycopy(abyte1, 0, abyte2, 0, i1);
                k = l / 2;
                abyte1 = abyte2;
            } while(true);
        }
        catch(IOException ioexception)
        {
            // use whatever was read so far
        }

        byte abyte3[] = new byte[i1];
        System.arraycopy(abyte1, 0, abyte3, 0, i1);
        pdfstream.close();
        if(charcodetounicode != null)
        {
            charcodetounicode.mergeCMap(abyte3, i);
        } else
        {
            // pdfref is null here when /ToUnicode is a direct stream, so the map is parsed without
            // a reference.
            charcodetounicode = CharCodeToUnicode.parseCMap(pdfref, abyte3, i);
            GlobalParams.obj.addToCache(charcodetounicode);
        }

        return charcodetounicode;
    }

    public void setFontSrc(int i)
    {
        fontSrc = i;
    }

    /**
     * Delegates to the parsed font file, which must already be set.
     */
    public void loadGlyphPath(int i)
    {
        fontFile.loadGlyphPath(i);
    }

    protected PDFRef id;
    protected String name;
    protected String origName;
    /**
     * One of the font type codes below; makeFont passes the initial code to the subclass, and
     * readFontDescriptor may change it.
     */
    protected int type;
    protected int ascent;
    protected int descent;
    protected int flags;
    protected String embFontName;
    protected PDFRef embFontID;
    protected String extFontFile;
    /**
     * One of the FONTSRC_ values; this class sets it only through setFontSrc.
     */
    protected int fontSrc;
    protected float fontMat[] = new float[6];
    protected float fontBBox[] = new float[4];
    public static final int fontUnknownType = 1;
    public static final int fontType1 = 2;
    public static final int fontType1C = 3;
    public static final int fontType1COT = 4;
    public static final int fontType3 = 5;
    public static final int fontTrueType = 6;
    public static final int fontTrueTypeOT = 7;
    public static final int fontCIDType0 = 8;
    public static final int fontCIDType0C = 9;
    public static final int fontCIDType0COT = 10;
    public static final int fontCIDType2 = 11;
    public static final int fontCIDType2OT = 12;
    /**
     * Bit masks for flags, matching the PDF font descriptor /Flags bits for fixed pitch, serif,
     * symbolic, italic and force bold.
     */
    public static final int fontFixedWidth = 1;
    public static final int fontSerif = 2;
    public static final int fontSymbolic = 4;
    public static final int fontItalic = 64;
    public static final int fontBold = 0x40000;
    /**
     * Width taken from /MissingWidth; it is reset to 0 at the start of readFontDescriptor.
     */
    protected int missingWidth;
    protected CharCodeToUnicode ctu;
    public static final int FONTSRC_EMBEDDED = 1;
    public static final int FONTSRC_TYPE3 = 3;
    public static final int FONTSRC_RGL = 2;
    public static final int FONTSRC_SYSTEM = 4;
}
