/*
 * Parses a TrueType font, or the first font of a TrueType collection, from a byte array and
 * answers glyph lookups and outlines. make() runs parse(), which reads the table directory, the
 * head and maxp fields, the cmap subtable headers and the post-table glyph names. It returns null
 * if head or maxp is missing or any read runs past the data. mapCodeToGID walks the chosen cmap
 * subtable on every call. loadGlyphPath decodes one glyf entry on demand through glyphOffset,
 * addGlyph and addContour, and fills the glyphPaths and glyphPathLoaded arrays that parse sized.
 */
package com.tf.thinkdroid.pdf.fofi;

import android.graphics.Path;

import java.util.HashMap;

/**
 * A TrueType font file: its cmaps, glyph names (post table) and glyph outlines (glyf), which
 * are turned into paths in font units (glyphBoxHeight is the units per em).
 */
public class FoFiTrueType extends FoFiBase {

    private static class Table {
        int offset, length;
    }

    /**
     * One cmap encoding record; offset is already absolute in the file, and format is the first
     * field of the subtable it points to.
     */
    private static class Cmap {
        int platform, encoding, offset, format;
    }

    private HashMap<String, Table> tables = new HashMap<String, Table>();
    /**
     * Stays empty when the font has no cmap table, so the font reports zero cmaps and every
     * mapCodeToGID call answers 0.
     */
    private Cmap[] cmaps = new Cmap[0];
    private HashMap<String, Integer> nameToGID;
    /**
     * head.indexToLocFormat: 0 means loca holds 16-bit offsets divided by two; any other value
     * means 32-bit offsets.
     */
    private int locaFmt;
    private boolean ok;

    private FoFiTrueType(byte[] fileA, int lenA) {
        super(fileA, lenA);
    }

    public static FoFiTrueType make(byte[] fileA, int lenA) {
        FoFiTrueType ff = new FoFiTrueType(fileA, lenA);
        ff.parse();
        return ff.ok ? ff : null;
    }

    public static FoFiTrueType load(String fileName) {
        byte[] data = readFile(fileName);
        return data == null ? null : make(data, data.length);
    }

    private void parse() {
        try {
            int pos = 0;
            // a TrueType collection: the first font
            if (getU32BE(0) == 0x74746366) {
                // The collection header lists font offsets starting at byte 12; only the first is
                // used, so later fonts in a collection are never reached.
                pos = getU32BE(12);
            }
            // The offset table has numTables at byte 4 and is 12 bytes long, so directory records
            // start at pos + 12, 16 bytes each: tag, checksum, offset, length.
            int nTables = getU16BE(pos + 4);
            for (int i = 0; i < nTables; ++i) {
                int p = pos + 12 + i * 16;
                Table t = new Table();
                t.offset = getU32BE(p + 8);
                t.length = getU32BE(p + 12);
                tables.put(getString(p, 4), t);
            }
            // Without head (units per em, loca format) or maxp (glyph count) no glyph can be
            // located, so ok stays false and make returns null.
            Table head = tables.get("head");
            Table maxp = tables.get("maxp");
            if (head == null || maxp == null) {
                return;
            }
            // the low 32 bits of the creation date
            creationDate = getS32BE(head.offset + 24);
            modifiedDate = getS32BE(head.offset + 32);
            // unitsPerEm sets the scale of the outlines loadGlyphPath builds; with 2048, a glyph
            // 2048 units tall spans one em.
            glyphBoxHeight = getU16BE(head.offset + 18);
            locaFmt = getS16BE(head.offset + 50);
            nGlyphs = getU16BE(maxp.offset + 4);
            glyphPaths = new Path[nGlyphs];
            glyphPathLoaded = new boolean[nGlyphs];

            Table cmap = tables.get("cmap");
            if (cmap != null) {
                // The cmap header holds a version, then the subtable count; each 8-byte record
                // after it holds platform, encoding and a subtable offset relative to the cmap
                // table.
                int n = getU16BE(cmap.offset + 2);
                cmaps = new Cmap[n];
                for (int i = 0; i < n; ++i) {
                    Cmap c = new Cmap();
                    c.platform = getU16BE(cmap.offset + 4 + 8 * i);
                    c.encoding = getU16BE(cmap.offset + 6 + 8 * i);
                    c.offset = cmap.offset + getU32BE(cmap.offset + 8 + 8 * i);
                    c.format = getU16BE(c.offset);
                    cmaps[i] = c;
                }
            }
            readPostNames();
            ok = true;
        } catch (FoFiBoundsException e) {
            ok = false;
        }
    }

    /**
     * Glyph names from a format 2 post table (format 1 uses the standard Macintosh order).
     */
    private void readPostNames() throws FoFiBoundsException {
        Table post = tables.get("post");
        nameToGID = new HashMap<String, Integer>();
        if (post == null) {
            return;
        }
        // The post version is 16.16 fixed, so 2.0 reads as 0x00020000; any other version leaves
        // nameToGID empty and glyphNameTable unset.
        int format = getU32BE(post.offset);
        if (format != 0x00020000) {
            return;
        }
        // Format 2 has a 32-byte header, then the glyph count, one 16-bit name index per glyph,
        // and then the Pascal strings.
        int n = getU16BE(post.offset + 32);
        int strPos = post.offset + 34 + 2 * n;
        // the Pascal strings after the index, in order
        java.util.Vector<String> strs = new java.util.Vector<String>();
        int p = strPos;
        // Stops at the end of the post table or of the data, whichever comes first, so a truncated
        // table yields fewer strings instead of an exception from this loop.
        while (p < post.offset + post.length && p < len) {
            int l = getU8(p);
            strs.add(getString(p + 1, l));
            p += 1 + l;
        }
        glyphNameTable = new String[n];
        for (int i = 0; i < n; ++i) {
            int idx = getU16BE(post.offset + 34 + 2 * i);
            // Indices 0 to 257 refer to the built-in Macintosh names, which are not kept here, so
            // those glyphs get a null name; index 258 is the first string read above.
            String name = idx >= 258 && idx - 258 < strs.size() ? strs.get(idx - 258) : null;
            glyphNameTable[i] = name;
            // When two glyphs share a name, the lower glyph id keeps it.
            if (name != null && !nameToGID.containsKey(name)) {
                nameToGID.put(name, i);
            }
        }
    }

    public int getNumCmaps() {
        return cmaps.length;
    }

    public int getCmapPlatform(int i) {
        return cmaps[i].platform;
    }

    public int getCmapEncoding(int i) {
        return cmaps[i].encoding;
    }

    public int mapNameToGID(String name) {
        Integer gid = nameToGID.get(name);
        return gid == null ? 0 : gid;
    }

    /**
     * The glyph of code c in cmap i (formats 0, 4, 6 and 12), or 0.
     */
    public int mapCodeToGID(int i, int c) {
        if (i < 0 || i >= cmaps.length) {
            return 0;
        }
        Cmap cm = cmaps[i];
        int p = cm.offset;
        try {
            switch (cm.format) {
            case 0:
                // Format 0 is a 256-byte glyph array after a 6-byte header; codes outside 0 to 255
                // answer 0.
                return c >= 0 && c < 256 ? getU8(p + 6 + c) : 0;
            case 4: {
                // segCountX2 sits at byte 6; endCode starts at byte 14, followed by a pad word and
                // then the startCode, idDelta and idRangeOffset arrays of segCnt words each.
                int segCnt = getU16BE(p + 6) / 2;
                for (int s = 0; s < segCnt; ++s) {
                    int end = getU16BE(p + 14 + 2 * s);
                    // Segments are ordered by end code, so the first segment whose end is at least
                    // c is the only candidate; if c falls below its start, no segment maps it.
                    if (c > end) {
                        continue;
                    }
                    int start = getU16BE(p + 16 + 2 * segCnt + 2 * s);
                    if (c < start) {
                        return 0;
                    }
                    int delta = getS16BE(p + 16 + 4 * segCnt + 2 * s);
                    int roPos = p + 16 + 6 * segCnt + 2 * s;
                    int ro = getU16BE(roPos);
                    if (ro == 0) {
                        // With no range offset, the glyph is c plus idDelta modulo 65536: a
                        // segment 65..90 with delta -29 maps code 66 to glyph 37.
                        return (c + delta) & 0xffff;
                    }
                    // The range offset counts bytes from its own slot, so the glyph sits ro bytes
                    // past roPos plus two bytes per code past start; a 0 stays 0, and other values
                    // get idDelta added.
                    int g = getU16BE(roPos + ro + 2 * (c - start));
                    return g == 0 ? 0 : (g + delta) & 0xffff;
                }
                return 0;
            }
            case 6: {
                int first = getU16BE(p + 6), count = getU16BE(p + 8);
                return c >= first && c < first + count ? getU16BE(p + 10 + 2 * (c - first)) : 0;
            }
            case 12: {
                // Groups of 12 bytes (start code, end code, start glyph) follow a 16-byte header;
                // a group 0x4E00..0x4E10 starting at glyph 500 maps 0x4E05 to 505.
                int nGroups = getU32BE(p + 12);
                for (int g = 0; g < nGroups; ++g) {
                    int start = getU32BE(p + 16 + 12 * g), end = getU32BE(p + 20 + 12 * g);
                    if (c >= start && c <= end) {
                        return getU32BE(p + 24 + 12 * g) + (c - start);
                    }
                }
                return 0;
            }
            default:
                return 0;
            }
        } catch (FoFiBoundsException e) {
            return 0;
        }
    }

    /**
     * Returns the absolute start of the glyph's glyf data and stores its byte length, the gap to
     * the next loca entry, in lenOut[0]; answers -1 when either table is missing. Short entries 40
     * and 55 give offset 80 and length 30.
     */
    private int glyphOffset(int gid, int[] lenOut) throws FoFiBoundsException {
        Table loca = tables.get("loca");
        Table glyf = tables.get("glyf");
        if (loca == null || glyf == null) {
            return -1;
        }
        int off0, off1;
        if (locaFmt == 0) {
            off0 = 2 * getU16BE(loca.offset + 2 * gid);
            off1 = 2 * getU16BE(loca.offset + 2 * gid + 2);
        } else {
            off0 = getU32BE(loca.offset + 4 * gid);
            off1 = getU32BE(loca.offset + 4 * gid + 4);
        }
        lenOut[0] = off1 - off0;
        return glyf.offset + off0;
    }

    /**
     * Builds the outline with the identity matrix; a read past the data stores null. The glyph is
     * marked loaded either way, so a broken glyph is not decoded again.
     */
    @Override
    public void loadGlyphPath(int gid) {
        if (gid < 0 || gid >= nGlyphs) {
            return;
        }
        Path path = new Path();
        try {
            addGlyph(path, gid, 1, 0, 0, 1, 0, 0, 0);
            glyphPaths[gid] = path;
        } catch (FoFiBoundsException e) {
            glyphPaths[gid] = null;
        }
        glyphPathLoaded[gid] = true;
    }

    /**
     * Adds glyph gid's contours to path through the matrix (a b c d e f); composites add their
     * parts.
     */
    private void addGlyph(Path path, int gid, float a, float b, float c, float d, float e, float f,
            int depth) throws FoFiBoundsException {
        int[] l = new int[1];
        int p = glyphOffset(gid, l);
        // A missing table, a zero-length glyph or nesting deeper than 8 composite levels adds
        // nothing; the depth cap also ends a composite that refers back to itself.
        if (p < 0 || l[0] <= 0 || depth > 8) {
            return;
        }
        int nContours = getS16BE(p);
        if (nContours < 0) {
            // A negative contour count marks a composite, whose components start after the 10-byte
            // header (contour count and bounding box).
            int q = p + 10;
            int flags;
            do {
                flags = getU16BE(q);
                int glyph = getU16BE(q + 2);
                q += 4;
                float dx, dy;
                // Bit 0 selects 16-bit arguments, otherwise two signed bytes; the arguments are
                // always used as an x/y offset.
                if ((flags & 1) != 0) {
                    dx = getS16BE(q);
                    dy = getS16BE(q + 2);
                    q += 4;
                } else {
                    dx = getS8(q);
                    dy = getS8(q + 1);
                    q += 2;
                }
                // The component's own matrix is applied first, then the parent's: a component
                // scaled by 0.5 inside a parent translated by (100, 0) gets a = 0.5 and e = dx +
                // 100.
                float sa = 1, sb = 0, sc = 0, sd = 1;
                // Scales are 2.14 fixed values, hence the division by 16384 (0x4000 is 1.0); bit 3
                // gives one uniform scale, bit 6 separate x and y scales, and bit 7 a full 2x2
                // matrix.
                if ((flags & 8) != 0) {
                    sa = sd = getS16BE(q) / 16384f;
                    q += 2;
                } else if ((flags & 0x40) != 0) {
                    sa = getS16BE(q) / 16384f;
                    sd = getS16BE(q + 2) / 16384f;
                    q += 4;
                } else if ((flags & 0x80) != 0) {
                    sa = getS16BE(q) / 16384f;
                    sb = getS16BE(q + 2) / 16384f;
                    sc = getS16BE(q + 4) / 16384f;
                    sd = getS16BE(q + 6) / 16384f;
                    q += 8;
                }
                // the part's matrix followed by this glyph's
                addGlyph(path, glyph, sa * a + sb * c, sa * b + sb * d, sc * a + sd * c, sc * b + sd * d,
                        dx * a + dy * c + e, dx * b + dy * d + f, depth + 1);
            } while ((flags & 0x20) != 0);
            return;
        }
        int[] ends = new int[nContours];
        for (int i = 0; i < nContours; ++i) {
            ends[i] = getU16BE(p + 10 + 2 * i);
        }
        // Point numbers run across all contours, so the last end index plus one is the point
        // count.
        int nPts = nContours > 0 ? ends[nContours - 1] + 1 : 0;
        int q = p + 10 + 2 * nContours;
        q += 2 + getU16BE(q); // instructions
        int[] fl = new int[nPts];
        for (int i = 0; i < nPts;) {
            int fv = getU8(q++);
            fl[i++] = fv;
            // Bit 3 means the next byte repeats this flag that many more times: flag 0x09 followed
            // by 3 gives four points with flag 0x09.
            if ((fv & 8) != 0) {
                int r = getU8(q++);
                while (r-- > 0 && i < nPts) {
                    fl[i++] = fv;
                }
            }
        }
        float[] xs = new float[nPts], ys = new float[nPts];
        int v = 0;
        for (int i = 0; i < nPts; ++i) {
            // Bit 1 means a one-byte delta, positive when bit 4 is set; without bit 1, bit 4 set
            // means no change and clear means a signed 16-bit delta. Flags 0x12 with byte 5 add 5.
            if ((fl[i] & 2) != 0) {
                int dv = getU8(q++);
                v += (fl[i] & 0x10) != 0 ? dv : -dv;
            } else if ((fl[i] & 0x10) == 0) {
                v += getS16BE(q);
                q += 2;
            }
            xs[i] = v;
        }
        v = 0;
        for (int i = 0; i < nPts; ++i) {
            // Y deltas use bits 2 and 5 the same way, and their bytes follow all the x bytes.
            if ((fl[i] & 4) != 0) {
                int dv = getU8(q++);
                v += (fl[i] & 0x20) != 0 ? dv : -dv;
            } else if ((fl[i] & 0x20) == 0) {
                v += getS16BE(q);
                q += 2;
            }
            ys[i] = v;
        }
        for (int i = 0; i < nPts; ++i) {
            float x = xs[i], y = ys[i];
            xs[i] = a * x + c * y + e;
            ys[i] = b * x + d * y + f;
        }
        int first = 0;
        for (int ci = 0; ci < nContours; ++ci) {
            addContour(path, xs, ys, fl, first, ends[ci]);
            first = ends[ci] + 1;
        }
    }

    /**
     * One closed contour of on- and off-curve points as quadratic curves.
     */
    private static void addContour(Path path, float[] xs, float[] ys, int[] fl, int first, int last) {
        int n = last - first + 1;
        if (n <= 0) {
            return;
        }
        // start at an on-curve point, or between two off-curve ones
        int s = -1;
        for (int i = first; i <= last; ++i) {
            if ((fl[i] & 1) != 0) {
                s = i;
                break;
            }
        }
        float sx, sy;
        // With no on-curve point, the start is the implied point midway between the last and first
        // points, and s = last makes the loop below begin at first.
        if (s < 0) {
            sx = (xs[first] + xs[last]) / 2;
            sy = (ys[first] + ys[last]) / 2;
            s = last;
        } else {
            sx = xs[s];
            sy = ys[s];
        }
        path.moveTo(sx, sy);
        float cx = 0, cy = 0;
        boolean haveCtrl = false;
        for (int k = 1; k <= n; ++k) {
            // Walks the n points cyclically from the point after s and ends back on s, so the
            // start is also the closing point.
            int i = first + (s - first + k) % n;
            float x = xs[i], y = ys[i];
            if ((fl[i] & 1) != 0) {
                if (haveCtrl) {
                    path.quadTo(cx, cy, x, y);
                } else {
                    path.lineTo(x, y);
                }
                haveCtrl = false;
            } else {
                // Two off-curve points in a row imply an on-curve point at their midpoint: A on, B
                // off, C off draws moveTo A, quadTo(B, mid of B and C), then quadTo(C, A) after
                // the loop.
                if (haveCtrl) {
                    float mx = (cx + x) / 2, my = (cy + y) / 2;
                    path.quadTo(cx, cy, mx, my);
                }
                cx = x;
                cy = y;
                haveCtrl = true;
            }
        }
        if (haveCtrl) {
            path.quadTo(cx, cy, sx, sy);
        }
        path.close();
    }
}
