/*
 * Builds a composite (Type 0) font from a PDF font dictionary and reports per-character widths and
 * vertical metrics for it. The constructor reads several parts of the first descendant font
 * dictionary: its CIDSystemInfo collection name, a Unicode map, the encoding CMap, an optional
 * CIDToGIDMap stream, and the W, DW, W2 and DW2 metric entries, which go into one CIDWidths
 * record. getGlyphWidths and getNextChar then find widths by binary search in that record's
 * exception tables. That search relies on each table being sorted by first, which the constructor
 * does once after parsing. clone shares the widths record, CMap and Unicode map with the copy.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

class GfxCIDFont extends GfxFont {
    /**
     * Glyph index per CID, filled only from a /CIDToGIDMap stream of a /CIDFontType2 descendant;
     * stays null otherwise.
     */
    private int[] cidToGID;
    /**
     * Number of filled entries in cidToGID, one per complete two-byte pair in the stream.
     */
    private int cidToGIDLen;
    /**
     * Default widths plus horizontal (W) and vertical (W2) exception tables, shared by reference
     * with clones.
     */
    private CIDWidths widths;
    /**
     * Encoding CMap; when null, callers fall back to reading two-byte codes with default metrics.
     */
    private CMap cMap;

    /**
     * Used by clone, which sets the fields itself after creating the empty object.
     */
    GfxCIDFont() {
    }

    /**
     * Throws SyntaxException when DescendantFonts is not an array, its first element is not a
     * dictionary, the subtype is missing or unknown, or CIDSystemInfo is missing or malformed. Bad
     * CIDToGIDMap, W and W2 entries are only reported through PDFError, and parsing continues.
     */
    GfxCIDFont(XRef xref, PDFRef fontRef, String tagA, PDFDict fontDict) throws SyntaxException {
        super(fontRef, tagA);

        // Scratch buffer for up to 8 Unicode values, reused for both lookups in the remapping loop
        // below.
        int[] ubuf = new int[8];
        this.ascent = 950;
        this.descent = -350;
        this.fontBBox[0] = (this.fontBBox[1] = (this.fontBBox[2] = (this.fontBBox[3] = 0.0f)));
        
        this.cMap = null;
        this.widths = new CIDWidths();
        this.cidToGID = null;
        this.cidToGIDLen = 0;

        Object descFontsObj;
        Object dfObj = fontDict.lookup("/DescendantFonts");
        if ((dfObj instanceof PDFArray)) {
            // Only the first descendant font is read; any further elements are ignored.
            descFontsObj = ((PDFArray) dfObj).get(0);
        } else
            throw new SyntaxException("Missing DescendantFonts entry in Type 0 font");

        PDFDict descFonts;
        if ((descFontsObj instanceof PDFDict)) {
            descFonts = (PDFDict) descFontsObj;
        } else {
            throw new SyntaxException("Bad descendant font in Type 0 font");
        }
        Object subTypeObj = descFonts.lookup("/Subtype");
        if (subTypeObj == null)
            throw new SyntaxException("Missing Subtype entry in Type 0 descendant font");
        if (subTypeObj == "/CIDFontType0") {
            this.type = 8;
        } else if (subTypeObj == "/CIDFontType2") {
            this.type = 11;
        } else {
            String s = (subTypeObj instanceof String) ? (String) subTypeObj : "???";
            throw new SyntaxException("Unknown Type 0 descendant font type '" + s + "'");
        }

        readFontDescriptor(xref, descFonts);

        findExtFontFile();

        Object csObj = descFonts.lookup("/CIDSystemInfo");
        String collection2;
        PDFDict font;
        if ((csObj instanceof PDFDict))
            font = (PDFDict) csObj;
        else {
            throw new SyntaxException("Missing CIDSystemInfo dictionary in Type 0 descendant font");
        }
        Object registryObj = font.lookup("/Registry");
        Object collectionObj = font.lookup("/Ordering");
        if ((!(registryObj instanceof PDFString)) || (!(collectionObj instanceof PDFString)))
            throw new SyntaxException("Invalid CIDSystemInfo dictionary in Type 0 descendant font");
        // Registry and Ordering are joined with a hyphen, so "Adobe" and "Identity" give
        // "Adobe-Identity".
        collection2 = ((PDFString) registryObj).getString() + "-" + ((PDFString) collectionObj).getString();
        // Interning lets the != tests below compare against string literals by reference.
        collection2 = collection2.intern();

        // An embedded ToUnicode map wins; the collection-wide map is only looked up when none was
        // found and the collection is neither Adobe-Identity nor Adobe-UCS.
        this.ctu = readToUnicodeCMap(fontDict, 16, null);
        if ((this.ctu == null) && (collection2 != "Adobe-Identity") && (collection2 != "Adobe-UCS"))  {
            this.ctu = GlobalParams.obj.getCIDToUnicode(collection2, null);
        }

        if (this.name != null) {
            // A Unicode-to-Unicode table keyed by the font name is applied on top of ctu. Each
            // code's first Unicode value is passed through it, and the result replaces the mapping
            // only when it yields at least one value.
            CharCodeToUnicode utu = GlobalParams.obj.getUnicodeToUnicode(this.name);
            if (utu != null) {
                int nn;
                if (this.ctu != null) {
                    for (int i = 0; i < this.ctu.getLength(); i++) {
                        if (this.ctu.mapToUnicode(i, ubuf) >= 1 && ((nn = utu.mapToUnicode(ubuf[0], ubuf)) >= 1))
                            this.ctu.setMapping(i, ubuf, nn);
                    }
                } else
                    this.ctu = utu;
            }
        }

        // A name such as "/Identity-V" loses its slash to become "Identity-V". A string without a
        // leading slash, or a non-string value such as a stream, falls back to Identity-H.
        Object encObj = fontDict.lookup("/Encoding");
        String encName;
        if ((encObj instanceof String)) {
            encName = (String) encObj;
            if (encName.startsWith("/"))
                encName = encName.substring(1);
            else
                encName = "Identity-H";
        } else {
            encName = "Identity-H";
        }

        this.cMap = GlobalParams.obj.getCMap(collection2, encName);

        // The glyph map is only read for the /CIDFontType2 subtype, which set type to 11 above.
        if (this.type == 11) {
            Object c2gMapObj = descFonts.lookup("/CIDToGIDMap");
            if ((c2gMapObj instanceof PDFStream)) {
                PDFStream c2gStream = (PDFStream) c2gMapObj;
                c2gStream.reset();
                byte[] buf = null;
                int n = 0;
                int size = 1024;
                try {
                    buf = new byte[1024];
                    int bufSize = 1024;
                    // With a 1024-byte first read, reads go 1024 bytes at offset 0, then 1024 at
                    // 1024 into a 2048 buffer, then 2048 at 2048 into a 4096 buffer. The loop
                    // stops at the first short read, and an IOException keeps whatever was read
                    // before it.
                    while (true) {
                        int read = c2gStream.read(buf, n, size);
                        if (read > 0) {
                            n += read;
                        }
                        if (read < size) {
                            break;
                        }
                        // double the buffer; the free half is the next read size
                        int newSize = bufSize + bufSize;
                        byte[] buf2 = new byte[newSize];
                        System.arraycopy(buf, 0, buf2, 0, n);
                        buf = buf2;
                        size = bufSize;
                        bufSize = newSize;
                    }
                }
                catch (IOException iOException) {
                }
                // Two big-endian bytes per entry, e.g. 0x01 0x2C gives GID 300. n / 2 drops a
                // trailing odd byte, and the loop's end test (i + 1 < n) skips it.
                this.cidToGID = new int[n / 2];
                for (int i = 0; i + 1 < n; i += 2) {
                    this.cidToGID[(this.cidToGIDLen++)] = ((buf[i] & 0xFF) << 8) + (buf[(i + 1)] & 0xFF);
                }
                c2gStream.close();
            } else if ((c2gMapObj != null) && (c2gMapObj != "/Identity"))
                PDFError.error(-1, "Invalid CIDToGIDMap entry in CID font");
        }

        // DW replaces the default horizontal width of 1000 only when it is an integer.
        Object dwObj = descFonts.lookup("/DW");
        if ((dwObj instanceof Integer)) {
            this.widths.defWidth = ((Integer) dwObj);
        }
        Object wObj;
        // W holds two forms. "first last width" covers a CID range with one width. "first [w1 w2
        // ...]" gives consecutive CIDs their own widths. Each exception covers the inclusive range
        // first..last.
        if ((wObj = descFonts.lookup("/W")) instanceof PDFArray) {
            PDFArray wArr = (PDFArray) wObj;
            int i = 0;
            int fill = 0;
            while (i + 1 < wArr.getLength()) {
                Object obj0 = wArr.get(i);
                Object obj1 = wArr.get(i + 1);
                Object obj2;
                if (((obj0 instanceof Integer)) && ((obj1 instanceof Integer)) && (i + 2 < wArr.getLength())) {
                    obj2 = wArr.get(i + 2);
                    if ((obj2 instanceof Number)) {
                        // Capacity grows in steps of 16 entries, copying the entries already
                        // parsed.
                        if (this.widths.nExceps == fill) {
                            fill += 16;
                            
                            WidthExcep[] widthExcep = new WidthExcep[fill];
                            if (this.widths.nExceps > 0) {
                                System.arraycopy(this.widths.exceps, 0, widthExcep, 0, this.widths.nExceps);
                            }
                            this.widths.exceps = widthExcep;
                        }
                        this.widths.exceps[this.widths.nExceps] = new WidthExcep(((Integer) obj0), (Integer) obj1, ((Number) obj2).intValue());
                        ++this.widths.nExceps;
                    } else {
                        PDFError.error(-1, "Bad widths array in Type 0 font");
                    }
                    // All three elements are consumed even when the width is not a number, so
                    // parsing stays aligned with the next group.
                    i += 3;
                } else if (((obj0 instanceof Integer)) && ((obj1 instanceof PDFArray))) {
                    PDFArray obj1arr = (PDFArray) obj1;
                    if (this.widths.nExceps + obj1arr.getLength() > fill) {
                        // Adding 15 and masking off the low four bits rounds up to a multiple of
                        // 16. For example, 5 existing entries plus a 20-element array gives 40 &
                        // ~15 = 32.
                        fill = this.widths.nExceps + obj1arr.getLength() + 15 & 0xFFFFFFF0;
                        WidthExcep[] widthExcep = new WidthExcep[fill];
                        if (this.widths.nExceps > 0) {
                            System.arraycopy(this.widths.exceps, 0, widthExcep, 0, this.widths.nExceps);
                        }
                        this.widths.exceps = widthExcep;
                    }
                    int start = ((Integer) obj0);
                    for (int j = 0; j < obj1arr.getLength(); ++j) {
                        obj2 = obj1arr.get(j);
                        if ((obj2 instanceof Number)) {
                            // Each array element becomes a single-CID range, with start increasing
                            // by one per element. A non-number element is reported but still
                            // skipped without advancing start.
                            this.widths.exceps[this.widths.nExceps] = new WidthExcep(start, start, ((Number) obj2).intValue());
                            ++this.widths.nExceps;
                            ++start;
                        } else {
                            PDFError.error(-1, "Bad widths array in Type 0 font");
                        }
                    }
                    i += 2;
                } else {
                    PDFError.error(-1, "Bad widths array in Type 0 font");
                    // On an unrecognized element, one element is skipped and parsing tries again
                    // from the next one.
                    ++i;
                }
            }
            if (this.widths.nExceps > 0) {
                // Sorting by first is what the binary searches in getGlyphWidths and getNextChar
                // rely on.
                Arrays.sort(this.widths.exceps, 0, this.widths.nExceps, new CmpWidthExcep());
            }

        }

        // DW2 is read only when it has exactly two elements. The first number goes to defVY and
        // the second to defHeight; a non-number element leaves that default unchanged.
        Object dw2obj = descFonts.lookup("/DW2");
        if (((dw2obj instanceof PDFArray)) && (((PDFArray) dw2obj).getLength() == 2)) {
            PDFArray dw2arr = (PDFArray) dw2obj;
            Object val1 = dw2arr.get(0);
            if ((val1 instanceof Number)) {
                this.widths.defVY = ((Number) val1).intValue();
            }
            Object val2 = dw2arr.get(1);
            if ((val2 instanceof Number)) {
                this.widths.defHeight = ((Number) val2).intValue();
            }
        }
        Object w2obj;
        // W2 mirrors W with vertical metrics. "first last a b c" covers a range, and "first [a b c
        // ...]" gives one triple per consecutive CID. Each triple is stored as height, vx, vy in
        // that order.
        if ((w2obj = descFonts.lookup("/W2")) instanceof PDFArray) {
            PDFArray w2arr = (PDFArray) w2obj;
            int i = 0;
            int fill = 0;
            while (i + 1 < w2arr.getLength()) {
                Object obj1 = w2arr.get(i);
                Object obj2 = w2arr.get(i + 1);
                Object val1;
                Object val2;
                Object val3;
                // The range form needs all five elements present (i + 4 within bounds); otherwise
                // the pair is checked against the array form.
                if (((obj1 instanceof Integer)) && ((obj2 instanceof Integer)) && (i + 4 < w2arr.getLength())) {
                    val1 = w2arr.get(i + 2);
                    if (((val1 instanceof Number)) && ((val2 = w2arr.get(i + 3)) instanceof Number) && ((val3 = w2arr.get(i + 4)) instanceof Number)) {
                        if (this.widths.nExcepsV == fill) {
                            fill += 16;
                            WidthExcepV[] widthExcepV = new WidthExcepV[fill];
                            if (this.widths.nExcepsV > 0) {
                                System.arraycopy(this.widths.excepsV, 0, widthExcepV, 0, this.widths.nExcepsV);
                            }
                            this.widths.excepsV = widthExcepV;
                        }
                        this.widths.excepsV[this.widths.nExcepsV] = new WidthExcepV(((Integer) obj1), (Integer) obj2, ((Number) val1).intValue(), ((Number) val2).intValue(), ((Number) val3).intValue());
                        ++this.widths.nExcepsV;
                    } else {
                        PDFError.error(-1, "Bad widths (W2) array in Type 0 font");
                    }
                    i += 5;
                } else if (((obj1 instanceof Integer)) && ((obj2 instanceof PDFArray))) {
                    PDFArray obj2arr = (PDFArray) obj2;
                    // The array form adds one entry per three elements, so capacity is grown by
                    // the triple count, rounded up to a multiple of 16.
                    if (this.widths.nExcepsV + obj2arr.getLength() / 3 > fill) {
                        fill = this.widths.nExcepsV + obj2arr.getLength() / 3 + 15 & 0xFFFFFFF0;
                        WidthExcepV[] widthExcepV = new WidthExcepV[fill];
                        if (this.widths.nExcepsV > 0) {
                            System.arraycopy(this.widths.excepsV, 0, widthExcepV, 0, this.widths.nExcepsV);
                        }
                        this.widths.excepsV = widthExcepV;
                    }
                    int j1 = ((Integer) obj1);
                    for (int j2 = 0; j2 < obj2arr.getLength(); j2 += 3) {
                        val1 = obj2arr.get(j2);
                        if (((val1 instanceof Number)) && ((val2 = obj2arr.get(j2 + 1)) instanceof Number) && ((val3 = obj2arr.get(j2 + 2)) instanceof Number)) {
                            this.widths.excepsV[this.widths.nExcepsV] = new WidthExcepV(j1, j1, ((Number) val1).intValue(), ((Number) val2).intValue(), ((Number) val3).intValue());
                            ++this.widths.nExcepsV;
                            ++j1;
                        } else {
                            PDFError.error(-1, "Bad widths (W2) array in Type 0 font");
                        }
                    }
                    i += 2;
                } else {
                    PDFError.error(-1, "Bad widths (W2) array in Type 0 font");
                    ++i;
                }
            }
            if (this.widths.nExcepsV > 0) {
                // Sorting by first supports the vertical binary search in getNextChar.
                Arrays.sort(this.widths.excepsV, 0, this.widths.nExcepsV, new CmpWidthExcepV());
            }
        }
    }

    /**
     * The copy shares cMap, ctu and the widths record with this font. Only the int array cidToGID
     * is duplicated, and array clone gives a shallow copy.
     */
    public Object clone() {
        GfxCIDFont obj = new GfxCIDFont();
        super.clone(obj);
        obj.cMap = this.cMap;
        obj.ctu = this.ctu;
        obj.widths = this.widths;
        obj.cidToGID = this.cidToGID != null ? (this.cidToGID.clone()) : null;
        obj.cidToGIDLen = this.cidToGIDLen;
        return obj;
    }

    int[] getCIDToGID()  {
        return this.cidToGID; }

    int getCIDToGIDLen()  {
        return this.cidToGIDLen;
    }

    /**
     * Returns null when no CMap was loaded.
     */
    String getCollection() {
        return this.cMap != null ? this.cMap.getCollection() : null;
    }

    /**
     * Fills widths[i] for each i from offset to offset + count - 1, scaling the font-unit width by
     * wm / 1000. For example, a width of 500 with wm 12 gives 6.0. In vertical mode every glyph
     * gets 1000, so the result equals wm.
     */
    public void getGlyphWidths(char[] codes, int offset, int count, int wm, float[] widths) {
        for (int i = offset; i < offset + count; i++) {
            int wMode;
            int code;
            if (this.cMap == null) {
                // Without a CMap the code is shifted down by 31 before lookup; getNextChar applies
                // the same shift.
                code = codes[i] - 31;
                wMode = 0;
            }
            else {
                code = codes[i];
                wMode = this.cMap.getWMode();
            }
            int wid;
            if (wMode == 0) {
                wid = this.widths.defWidth;
                // Codes below the first exception keep defWidth without a search.
                if ((this.widths.nExceps > 0) && (code >= this.widths.exceps[0].first)) {
                    int a = 0;
                    // The search keeps exceps[a].first <= code and ends at the last entry starting
                    // at or below code. With starts 1, 10 and 20 and code 15, m=1 sets a=1 and m=2
                    // sets b=2, so a=1. That entry applies only if code is at or below its last.
                    for (int b = this.widths.nExceps; b - a > 1; ) {
                        int m = (a + b) / 2;
                        if (this.widths.exceps[m].first <= code)
                            a = m;
                        else
                            b = m;
                    }
                    if (code <= this.widths.exceps[a].last)
                        wid = this.widths.exceps[a].width;
                }
            }
            else {
                wid = 1000;
            }
            widths[i] = (((float) wid * wm / 1000.0F));
        }
    }

    /**
     * Decodes one character of s starting at index len into c. It sets the consumed length, code,
     * Unicode values, advance (dx, dy) and origin.
     */
    void getNextChar(GfxFontChar c, String s, int len, int big) {
        int originY = 0;

        int originX = 0;

        int height = 0;

        int code;
        boolean vert;

        if (this.cMap == null) {
            // Without a CMap, two characters are read when big is at least 2. Otherwise the
            // character's length is set to big and its code to 0.
            if (big >= 2) {
                c.n = 2;
                // Only the low byte of each char is used, big-endian, so chars 0x01 and 0x41 give
                // code 0x0141.
                c.code = (((s.charAt(len) & 0xFF) << 8) + (s.charAt(len + 1) & 0xFF));
            } else {
                c.n = big;
                c.code = 0;
            }
            c.u[0] = c.code;
            c.uLen = 1;
            c.dx = (this.widths.defWidth);
            // These defaults are overwritten at the end of the method by the computed metrics.
            c.originX = (c.originY = c.dy = 0);
            code = c.code - 31;
            vert = false;
        }
        else {
            // The CMap reports both the CID and how many characters its code used.
            CMap.CIDMapping cidMapping = this.cMap.getCID(s, len);
            c.code = cidMapping.cid;
            c.n = cidMapping.codeLength;
            if (this.ctu != null) {
                // ctu is indexed by CID here, and uLen is the number of Unicode values it wrote
                // into c.u.
                c.uLen = this.ctu.mapToUnicode(cidMapping.cid, c.u);
            } else
                c.uLen = 0;
            // Without a CMap the font is always treated as horizontal.
            vert = this.cMap.getWMode() != 0;
            code = c.code;
        }
        int wid;
        if (!vert) {
            wid = this.widths.defWidth;
            // This uses the same binary search as getGlyphWidths; it falls back to defWidth when
            // no range contains code.
            if ((this.widths.nExceps > 0) && (code >= this.widths.exceps[0].first)) {
                int a = 0;
                for (int b = this.widths.nExceps; b - a > 1; ) {
                    int m = (a + b) / 2;
                    if (this.widths.exceps[m].first <= code) {
                        a = m;
                    }
                    else
                        b = m;
                }
                if (code <= this.widths.exceps[a].last)
                    wid = this.widths.exceps[a].width;
            }
        }
        else
        {
            // Vertical defaults put the origin at half the default horizontal width and at defVY,
            // with defHeight as the advance.
            originY = this.widths.defVY;
            originX = this.widths.defWidth / 2;
            height = this.widths.defHeight;
            // This is a binary search over the sorted W2 ranges; a containing range replaces all
            // three defaults.
            if ((this.widths.nExcepsV > 0) && (code >= this.widths.excepsV[0].first)) {
                int a = 0;
                for (int b = this.widths.nExcepsV; b - a > 1; ) {
                    int m = (a + b) / 2;
                    if (this.widths.excepsV[m].first <= code)
                        a = m;
                    else
                        b = m;
                }
                if (code <= this.widths.excepsV[a].last) {
                    originX = this.widths.excepsV[a].vx;
                    originY = this.widths.excepsV[a].vy;
                    height = this.widths.excepsV[a].height;
                }
            }
            // Vertical writing has no horizontal advance; only dy, set from height, moves the pen.
            wid = 0;
        }
        c.dx = (wid);
        c.dy = (height);
        c.originX = (originX);
        c.originY = (originY);
    }

    public int getWMode() {
        // Reports horizontal mode (0) when no CMap was loaded.
        return this.cMap != null ? this.cMap.getWMode() : 0;
    }

    public boolean isCIDFont() {
        return true;
    }

    /**
     * Orders vertical exceptions by range start only; ranges with the same start keep no defined
     * relative order.
     */
    private static class CmpWidthExcepV implements Comparator {
        public int compare(Object arg0, Object arg1) {
            WidthExcepV p0 = (WidthExcepV) arg0;
            WidthExcepV p1 = (WidthExcepV) arg1;
            return p0.first - p1.first;
        }
    }

    /**
     * Orders horizontal exceptions by range start for the binary search.
     */
    private static class CmpWidthExcep implements Comparator {
        public int compare(Object arg0, Object arg1) {
            WidthExcep p0 = (WidthExcep) arg0;
            WidthExcep p1 = (WidthExcep) arg1;
            return p0.first - p1.first;
        }
    }

    /**
     * Vertical metrics for the inclusive CID range first..last.
     */
    private static class WidthExcepV {
        int first;
        int last;
        int height;
        int vx;
        int vy;

        WidthExcepV(int firstA, int lastA, int heightA, int vxA, int vyA) {
            this.first = firstA;
            this.last = lastA;
            this.height = heightA;
            this.vx = vxA;
            this.vy = vyA;
        }
    }

    /**
     * One horizontal width for the inclusive CID range first..last.
     */
    private static class WidthExcep {
        int first;
        int last;
        int width;

        WidthExcep(int firstA, int lastA, int widthA) {
            this.first = firstA;
            this.last = lastA;
            this.width = widthA;
        }
    }

    /**
     * The defaults below apply when DW or DW2 are absent or invalid. nExceps and nExcepsV count
     * the used prefix of each array; any slots beyond them are null.
     */
    private static class CIDWidths
    {
        int defWidth = 1000;

        int defHeight = -1000;

        int defVY = 880;

        GfxCIDFont.WidthExcep[] exceps = null;

        int nExceps = 0;

        GfxCIDFont.WidthExcepV[] excepsV = null;

        int nExcepsV = 0;
    }
}
