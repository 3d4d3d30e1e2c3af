/*
 * Parses a compact font format font from a byte array. make() runs parse(), which walks the header
 * and the Name, Top DICT, String and Global Subr INDEXes in file order through readIndex, and
 * decodes DICTs with readDict. It then builds charToGlyphTable: by CID for CID-keyed fonts,
 * otherwise by encoding code through glyph names. It returns null when the file holds no font or
 * any read runs past the data. loadGlyphPath later runs one glyph's charstring through the inner
 * CharString interpreter, which calls into subrs and gsubrs and draws into a Path.
 */
package com.tf.thinkdroid.pdf.fofi;

import android.graphics.Path;

import com.tf.thinkdroid.pdf.pdf.FontEncodingTables;

import java.util.HashMap;
import java.util.Vector;

/**
 * A compact font format (CFF, Type 1C) font file: its name, charset, encoding and Type 2
 * charstrings, which are turned into paths in font units (glyphBoxHeight is 1 / FontMatrix[0]).
 * CID-keyed fonts map CIDs to glyphs through their charset.
 */
public class FoFiType1C extends FoFiBase {

    private String name;
    private String[] encoding;
    /**
     * Layout as from readIndex: [offset, length] per glyph plus a final end element, so the glyph
     * count is the length minus one.
     */
    private int[][] charStrings; // offset and length of each glyph's charstring
    /**
     * Same layout; subrs starts as an empty INDEX, so callsubr finds nothing when the font has no
     * local subroutines.
     */
    private int[][] gsubrs, subrs;
    private int defaultWidthX, nominalWidthX;
    private boolean ok;

    private FoFiType1C(byte[] fileA, int lenA) {
        super(fileA, lenA);
    }

    public static FoFiType1C make(byte[] fileA, int lenA) {
        FoFiType1C ff = new FoFiType1C(fileA, lenA);
        ff.parse();
        return ff.ok ? ff : null;
    }

    public static FoFiType1C load(String fileName) {
        byte[] data = readFile(fileName);
        return data == null ? null : make(data, data.length);
    }

    public String getName() {
        return name;
    }

    public String[] getEncoding() {
        return encoding;
    }

    /**
     * The entries of the INDEX at pos as offset/length pairs; the last element holds the
     * position after the INDEX.
     */
    private int[][] readIndex(int pos) throws FoFiBoundsException {
        int count = getU16BE(pos);
        // An empty INDEX is just its 2-byte count, with no offSize or data.
        if (count == 0) {
            return new int[][] { { pos + 2, 0 } };
        }
        int offSize = getU8(pos + 2);
        // Offsets are 1-based from the byte before the data, hence the -1: with count 2, offSize 1
        // and pos 100, the offsets sit at 103 to 105, dataStart is 105, and offset 1 points at
        // byte 106.
        int dataStart = pos + 3 + (count + 1) * offSize - 1;
        int[][] idx = new int[count + 1][];
        for (int i = 0; i < count; ++i) {
            int o0 = getUVarBE(pos + 3 + i * offSize, offSize);
            int o1 = getUVarBE(pos + 3 + (i + 1) * offSize, offSize);
            idx[i] = new int[] { dataStart + o0, o1 - o0 };
        }
        // The last offset points one past the final entry, which is where the next structure
        // begins.
        int end = dataStart + getUVarBE(pos + 3 + count * offSize, offSize);
        idx[count] = new int[] { end, 0 };
        return idx;
    }

    /**
     * A DICT's operators with their operands (two-byte operators as 1200 + b).
     */
    private HashMap<Integer, double[]> readDict(int pos, int length) throws FoFiBoundsException {
        HashMap<Integer, double[]> d = new HashMap<Integer, double[]>();
        Vector<Double> ops = new Vector<Double>();
        int end = pos + length;
        // Operands pile up until an operator byte (0 to 21) claims them; the operator's key gets a
        // copy of all pending operands, and a repeated key keeps the last.
        while (pos < end) {
            int b0 = getU8(pos);
            if (b0 <= 21) {
                int key = b0;
                pos++;
                // Escape byte 12 makes a two-byte operator keyed 1200 plus the second byte, so
                // FontMatrix (12 7) is 1207, ROS (12 30) is 1230 and FDArray (12 36) is 1236.
                if (b0 == 12) {
                    key = 1200 + getU8(pos++);
                }
                double[] a = new double[ops.size()];
                for (int i = 0; i < a.length; ++i) {
                    a[i] = ops.get(i);
                }
                d.put(key, a);
                ops.clear();
            } else if (b0 == 28) {
                ops.add((double) getS16BE(pos + 1));
                pos += 3;
            } else if (b0 == 29) {
                ops.add((double) getS32BE(pos + 1));
                pos += 5;
            } else if (b0 == 30) {
                // A real packs one character per nibble up to nibble 15, and nibble 13 is skipped:
                // bytes 0x2a 0x5f read 2, '.', 5, end, giving 2.5.
                StringBuffer sb = new StringBuffer();
                pos++;
                boolean done = false;
                while (!done) {
                    int b = getU8(pos++);
                    for (int nib : new int[] { b >> 4, b & 15 }) {
                        if (nib <= 9) sb.append((char) ('0' + nib));
                        else if (nib == 10) sb.append('.');
                        else if (nib == 11) sb.append('E');
                        else if (nib == 12) sb.append("E-");
                        else if (nib == 14) sb.append('-');
                        else if (nib == 15) { done = true; break; }
                    }
                }
                try {
                    ops.add(Double.parseDouble(sb.toString()));
                } catch (NumberFormatException e) {
                    // A malformed real, such as an empty one, counts as 0.
                    ops.add(0.0);
                }
            } else if (b0 >= 32 && b0 <= 246) {
                // One-byte integers: 139 is 0, 32 is -107 and 246 is 107.
                ops.add((double) (b0 - 139));
                pos++;
            } else if (b0 >= 247 && b0 <= 250) {
                // Two-byte integers cover 108 to 1131: bytes 247 0 give 108, and 250 255 give
                // 1131.
                ops.add((double) ((b0 - 247) * 256 + getU8(pos + 1) + 108));
                pos += 2;
            } else if (b0 >= 251 && b0 <= 254) {
                ops.add((double) (-(b0 - 251) * 256 - getU8(pos + 1) - 108));
                pos += 2;
            } else {
                // Bytes 22 to 27, 31 and 255 are skipped singly and add no operand.
                pos++;
            }
        }
        return d;
    }

    private static int dictInt(HashMap<Integer, double[]> d, int key, int def) {
        double[] v = d.get(key);
        return v != null && v.length > 0 ? (int) v[0] : def;
    }

    private String sid(int sid, int[][] strings) throws FoFiBoundsException {
        // With n standard strings, SID n is the font's first String INDEX entry; strings.length -
        // 1 excludes the end marker, and a SID past the last entry names nothing (null).
        if (sid < FoFiEncodings.type1CStdStrings.length) {
            return FoFiEncodings.type1CStdStrings[sid];
        }
        int i = sid - FoFiEncodings.type1CStdStrings.length;
        return i < strings.length - 1 ? getString(strings[i][0], strings[i][1]) : null;
    }

    private void parse() {
        try {
            // Byte 2 of the header is its size, so the Name INDEX starts right after the header,
            // however long it is.
            int hdrSize = getU8(2);
            int[][] names = readIndex(hdrSize);
            // Each INDEX starts where the previous one ends, taken from its final element.
            int[][] topDicts = readIndex(names[names.length - 1][0]);
            int[][] strings = readIndex(topDicts[topDicts.length - 1][0]);
            gsubrs = readIndex(strings[strings.length - 1][0]);
            // Only the first name and Top DICT are used; an empty INDEX leaves ok false.
            if (names.length < 2 || topDicts.length < 2) {
                return;
            }
            name = getString(names[0][0], names[0][1]);
            HashMap<Integer, double[]> top = readDict(topDicts[0][0], topDicts[0][1]);
            boolean cid = top.containsKey(1230);
            double[] fm = top.get(1207);
            // FontMatrix[0] of 0.001 gives 1000 units per em; a missing or zero entry also gives
            // 1000.
            glyphBoxHeight = fm != null && fm.length > 0 && fm[0] != 0 ? (float) (1.0 / fm[0]) : 1000;

            // Key 17 is the CharStrings offset from the file start.
            charStrings = readIndex(dictInt(top, 17, 0));
            nGlyphs = charStrings.length - 1;
            glyphPaths = new Path[nGlyphs];
            glyphPathLoaded = new boolean[nGlyphs];

            // private dictionary (of the first font dictionary in a CID font)
            double[] priv = top.get(18);
            // In a CID font, the private DICT of the first FDArray entry replaces the Top DICT's,
            // and glyphs under other font DICTs share it.
            if (cid && top.containsKey(1236)) {
                int[][] fdArray = readIndex(dictInt(top, 1236, 0));
                if (fdArray.length > 1) {
                    priv = readDict(fdArray[0][0], fdArray[0][1]).get(18);
                }
            }
            subrs = new int[][] { { 0, 0 } };
            // Private holds [size, offset]; any other operand count leaves subrs empty and both
            // widths 0.
            if (priv != null && priv.length == 2) {
                int privPos = (int) priv[1];
                HashMap<Integer, double[]> pd = readDict(privPos, (int) priv[0]);
                defaultWidthX = dictInt(pd, 20, 0);
                nominalWidthX = dictInt(pd, 21, 0);
                if (pd.containsKey(19)) {
                    // The Subrs offset is relative to the start of the private DICT.
                    subrs = readIndex(privPos + dictInt(pd, 19, 0));
                }
            }

            // charset: glyph names, or CIDs for CID-keyed fonts
            int[] gidToSid = new int[nGlyphs];
            int charset = dictInt(top, 15, 0);
            // Charset values 0 to 2 name predefined charsets and larger values are file offsets;
            // all three predefined values take the identity mapping below.
            if (charset > 2) {
                int fmt = getU8(charset);
                int p = charset + 1;
                // Glyph 0 is .notdef, which is not listed, so it keeps SID 0.
                int gid = 1;
                if (fmt == 0) {
                    for (; gid < nGlyphs; ++gid, p += 2) {
                        gidToSid[gid] = getU16BE(p);
                    }
                } else {
                    while (gid < nGlyphs) {
                        int first = getU16BE(p);
                        // Each range gives a first id and nLeft, covering nLeft + 1 ids: first 34
                        // with nLeft 2 gives glyphs the ids 34, 35 and 36. Format 1 has a 1-byte
                        // nLeft, other formats 2 bytes.
                        int nLeft = fmt == 1 ? getU8(p + 2) : getU16BE(p + 2);
                        p += fmt == 1 ? 3 : 4;
                        for (int k = 0; k <= nLeft && gid < nGlyphs; ++k) {
                            gidToSid[gid++] = first + k;
                        }
                    }
                }
            } else {
                // the predefined ISOAdobe charset numbers glyphs in SID order
                for (int gid = 0; gid < nGlyphs; ++gid) {
                    gidToSid[gid] = gid;
                }
            }

            if (cid) {
                int maxCID = 0;
                for (int gid = 0; gid < nGlyphs; ++gid) {
                    maxCID = Math.max(maxCID, gidToSid[gid]);
                }
                // Indexed by CID with at least 256 slots; when two glyphs share a CID the later
                // glyph wins, and CIDs with no glyph map to 0.
                charToGlyphTable = new int[Math.max(256, maxCID + 1)];
                for (int gid = 0; gid < nGlyphs; ++gid) {
                    charToGlyphTable[gidToSid[gid]] = gid;
                }
                ok = true;
                return;
            }

            glyphNameTable = new String[nGlyphs];
            // Unlike the TrueType reader, a name shared by two glyphs maps to the later glyph.
            HashMap<String, Integer> nameToGid = new HashMap<String, Integer>();
            for (int gid = 0; gid < nGlyphs; ++gid) {
                glyphNameTable[gid] = sid(gidToSid[gid], strings);
                if (glyphNameTable[gid] != null) {
                    nameToGid.put(glyphNameTable[gid], gid);
                }
            }

            // encoding: the standard one, or the font's own codes
            encoding = new String[256];
            int enc = dictInt(top, 16, 0);
            if (enc == 0) {
                System.arraycopy(FontEncodingTables.standardEncoding, 0, encoding, 0, 256);
            } else if (enc > 1) {
                int fmt = getU8(enc);
                int p = enc + 1;
                // The low 7 bits give the format; format 0 lists one code per glyph, starting with
                // glyph 1.
                if ((fmt & 0x7f) == 0) {
                    int n = getU8(p++);
                    for (int gid = 1; gid <= n && gid < nGlyphs; ++gid) {
                        encoding[getU8(p++)] = glyphNameTable[gid];
                    }
                } else {
                    // Each range is a first code and a count of extra codes, and glyphs are taken
                    // in order: ranges (65, 2) and (97, 1) give codes 65 to 67 glyphs 1 to 3 and
                    // codes 97 to 98 glyphs 4 to 5. Codes past 255 are dropped.
                    int nRanges = getU8(p++);
                    int gid = 1;
                    for (int r = 0; r < nRanges; ++r) {
                        int c = getU8(p), nLeft = getU8(p + 1);
                        p += 2;
                        for (int k = 0; k <= nLeft && gid < nGlyphs && c + k < 256; ++k) {
                            encoding[c + k] = glyphNameTable[gid++];
                        }
                    }
                }
                // The high bit adds supplements after the main data, each a code and a SID, which
                // override any earlier name for that code.
                if ((fmt & 0x80) != 0) {
                    int nSups = getU8(p++);
                    for (int s = 0; s < nSups; ++s) {
                        int c = getU8(p);
                        String gn = sid(getU16BE(p + 1), strings);
                        p += 3;
                        encoding[c] = gn;
                    }
                }
            }
            // Only codes 0 to 255 are filled; a code without a name, or whose name no glyph
            // carries, maps to 0.
            charToGlyphTable = new int[Math.max(256, nGlyphs)];
            for (int c = 0; c < 256; ++c) {
                Integer gid = encoding[c] == null ? null : nameToGid.get(encoding[c]);
                charToGlyphTable[c] = gid == null ? 0 : gid;
            }
            ok = true;
        } catch (FoFiBoundsException e) {
            ok = false;
        }
    }

    /**
     * A read past the data stores null; any other runtime failure, such as an operand stack index
     * beyond 48 or below 0, keeps what was drawn so far. The glyph is marked loaded either way.
     */
    @Override
    public void loadGlyphPath(int gid) {
        if (gid < 0 || gid >= nGlyphs) {
            return;
        }
        Path path = new Path();
        try {
            new CharString(path).run(charStrings[gid][0], charStrings[gid][1], 0);
            glyphPaths[gid] = path;
        } catch (FoFiBoundsException e) {
            glyphPaths[gid] = null;
        } catch (RuntimeException e) {
            glyphPaths[gid] = path;
        }
        glyphPathLoaded[gid] = true;
    }

    /**
     * Bias by subroutine count: below 1240 it is 107, below 33900 it is 1131, otherwise 32768;
     * with 500 subrs an operand of -107 calls subr 0.
     */
    private static int bias(int[][] index) {
        int n = index.length - 1;
        return n < 1240 ? 107 : n < 33900 ? 1131 : 32768;
    }

    /**
     * A Type 2 charstring interpreter drawing into a path.
     */
    private class CharString {
        Path path;
        /**
         * The operand stack is shared across subroutine calls, so a subroutine sees its caller's
         * operands and may leave results for it.
         */
        double[] st = new double[48];
        int sp;
        /**
         * Running stem count, which sets how many mask bytes hintmask and cntrmask skip.
         */
        int nHints;
        double x, y;
        boolean open, widthDone;

        CharString(Path pathA) {
            path = pathA;
        }

        void moveTo(double dx, double dy) {
            if (open) {
                path.close();
            }
            x += dx;
            y += dy;
            path.moveTo((float) x, (float) y);
            open = true;
        }

        void lineTo(double dx, double dy) {
            x += dx;
            y += dy;
            path.lineTo((float) x, (float) y);
        }

        /**
         * Each point is relative to the one before it: from (0, 0), the deltas 10 0 10 10 0 10
         * give controls (10, 0) and (20, 10) and the end (20, 20).
         */
        void curveTo(double dx1, double dy1, double dx2, double dy2, double dx3, double dy3) {
            double x1 = x + dx1, y1 = y + dy1, x2 = x1 + dx2, y2 = y1 + dy2;
            x = x2 + dx3;
            y = y2 + dy3;
            path.cubicTo((float) x1, (float) y1, (float) x2, (float) y2, (float) x, (float) y);
        }

        /**
         * Drops an odd leading operand, the glyph's width, on the first stack-clearing operator.
         */
        void width(boolean odd) {
            // Only the first stack-clearing operator may carry a width: rmoveto with w dx dy
            // shifts the stack to dx dy.
            if (!widthDone && odd && sp > 0) {
                System.arraycopy(st, 1, st, 0, --sp);
            }
            widthDone = true;
        }

        boolean run(int pos, int length, int depth) throws FoFiBoundsException {
            int end = pos + length;
            while (pos < end) {
                int b0 = getU8(pos++);
                // Bytes 28 and 32 upward are operands and the rest are operators; the decoding
                // matches readDict except for 255.
                if (b0 >= 32 || b0 == 28) {
                    if (b0 == 28) {
                        st[sp++] = getS16BE(pos);
                        pos += 2;
                    } else if (b0 <= 246) {
                        st[sp++] = b0 - 139;
                    } else if (b0 <= 250) {
                        st[sp++] = (b0 - 247) * 256 + getU8(pos++) + 108;
                    } else if (b0 <= 254) {
                        st[sp++] = -(b0 - 251) * 256 - getU8(pos++) - 108;
                    } else {
                        // 255 is a 16.16 fixed value: 0x00018000 is 1.5.
                        st[sp++] = getS32BE(pos) / 65536.0;
                        pos += 4;
                    }
                    continue;
                }
                switch (b0) {
                case 1: case 3: case 18: case 23: // hstem, vstem, hstemhm, vstemhm
                    width(sp % 2 == 1);
                    nHints += sp / 2;
                    sp = 0;
                    break;
                case 19: case 20: // hintmask, cntrmask
                    width(sp % 2 == 1);
                    nHints += sp / 2;
                    sp = 0;
                    // The operands just before the mask are implicit vertical stems and are
                    // counted first; the mask has one bit per stem rounded up to whole bytes, so
                    // 10 stems need 2 bytes.
                    pos += (nHints + 7) / 8;
                    break;
                case 21: // rmoveto
                    width(sp > 2);
                    moveTo(st[0], st[1]);
                    sp = 0;
                    break;
                case 22: // hmoveto
                    width(sp > 1);
                    moveTo(st[0], 0);
                    sp = 0;
                    break;
                case 4: // vmoveto
                    width(sp > 1);
                    moveTo(0, st[0]);
                    sp = 0;
                    break;
                case 5: // rlineto
                    for (int i = 0; i + 1 < sp; i += 2) {
                        lineTo(st[i], st[i + 1]);
                    }
                    sp = 0;
                    break;
                case 6: case 7: { // hlineto, vlineto
                    boolean h = b0 == 6;
                    // The direction alternates for each operand, starting horizontal for hlineto
                    // and vertical for vlineto.
                    for (int i = 0; i < sp; ++i, h = !h) {
                        if (h) lineTo(st[i], 0); else lineTo(0, st[i]);
                    }
                    sp = 0;
                    break;
                }
                case 8: // rrcurveto
                    for (int i = 0; i + 5 < sp; i += 6) {
                        curveTo(st[i], st[i + 1], st[i + 2], st[i + 3], st[i + 4], st[i + 5]);
                    }
                    sp = 0;
                    break;
                case 24: { // rcurveline
                    int i = 0;
                    // Draws curves while more than two operands remain past them, then a line:
                    // with 8 operands, one curve, then a line from operands 6 and 7.
                    for (; i + 5 < sp - 2; i += 6) {
                        curveTo(st[i], st[i + 1], st[i + 2], st[i + 3], st[i + 4], st[i + 5]);
                    }
                    lineTo(st[i], st[i + 1]);
                    sp = 0;
                    break;
                }
                case 25: { // rlinecurve
                    int i = 0;
                    // Draws lines until only six operands remain, which make the final curve.
                    for (; i + 1 < sp - 6; i += 2) {
                        lineTo(st[i], st[i + 1]);
                    }
                    curveTo(st[i], st[i + 1], st[i + 2], st[i + 3], st[i + 4], st[i + 5]);
                    sp = 0;
                    break;
                }
                case 26: { // vvcurveto
                    int i = 0;
                    double dx1 = 0;
                    // A leading extra operand becomes the first curve's dx1; hhcurveto uses it the
                    // same way as dy1.
                    if (sp % 4 == 1) {
                        dx1 = st[i++];
                    }
                    for (; i + 3 < sp; i += 4) {
                        curveTo(dx1, st[i], st[i + 1], st[i + 2], 0, st[i + 3]);
                        dx1 = 0;
                    }
                    sp = 0;
                    break;
                }
                case 27: { // hhcurveto
                    int i = 0;
                    double dy1 = 0;
                    if (sp % 4 == 1) {
                        dy1 = st[i++];
                    }
                    for (; i + 3 < sp; i += 4) {
                        curveTo(st[i], dy1, st[i + 1], st[i + 2], st[i + 3], 0);
                        dy1 = 0;
                    }
                    sp = 0;
                    break;
                }
                case 30: case 31: { // vhcurveto, hvcurveto
                    boolean h = b0 == 31;
                    int i = 0;
                    while (i + 3 < sp) {
                        // A fifth operand left for the final curve gives its end the coordinate
                        // that would otherwise be zero.
                        double last = (sp - i == 5) ? st[i + 4] : 0;
                        if (h) {
                            curveTo(st[i], 0, st[i + 1], st[i + 2], last, st[i + 3]);
                        } else {
                            curveTo(0, st[i], st[i + 1], st[i + 2], st[i + 3], last);
                        }
                        i += 4;
                        h = !h;
                    }
                    sp = 0;
                    break;
                }
                case 10: case 29: { // callsubr, callgsubr
                    int[][] index = b0 == 10 ? subrs : gsubrs;
                    // Pops the subroutine number and adds the bias; an index out of range or
                    // nesting deeper than 10 levels skips the call.
                    int n = (int) st[--sp] + bias(index);
                    if (depth < 10 && n >= 0 && n < index.length - 1) {
                        // false means endchar ran inside the subroutine, so the caller stops too.
                        if (!run(index[n][0], index[n][1], depth + 1)) {
                            return false;
                        }
                    }
                    break;
                }
                case 11: // return
                    return true;
                case 14: // endchar
                    // endchar may carry a width when 1 or 5 operands remain.
                    width(sp == 1 || sp == 5);
                    if (open) {
                        path.close();
                        open = false;
                    }
                    sp = 0;
                    return false;
                case 12: { // flex and the arithmetic operators
                    int b1 = getU8(pos++);
                    // The 13th flex operand is not read; flex always draws as two curves.
                    if (b1 == 35 && sp >= 12) { // flex
                        curveTo(st[0], st[1], st[2], st[3], st[4], st[5]);
                        curveTo(st[6], st[7], st[8], st[9], st[10], st[11]);
                    } else if (b1 == 34 && sp >= 7) { // hflex
                        double y0 = y;
                        curveTo(st[0], 0, st[1], st[2], st[3], 0);
                        // The second curve's dy2 of y0 - y brings the end back to the starting
                        // height.
                        curveTo(st[4], 0, st[5], y0 - y, st[6], 0);
                    } else if (b1 == 36 && sp >= 9) { // hflex1
                        double y0 = y;
                        curveTo(st[0], st[1], st[2], st[3], st[4], 0);
                        curveTo(st[5], 0, st[6], st[7], st[8], y0 - y);
                    } else if (b1 == 37 && sp >= 11) { // flex1
                        double dx = st[0] + st[2] + st[4] + st[6] + st[8];
                        double dy = st[1] + st[3] + st[5] + st[7] + st[9];
                        curveTo(st[0], st[1], st[2], st[3], st[4], st[5]);
                        // The last operand moves the end along the axis of larger total travel,
                        // and the other coordinate returns to the start: deltas summing to dx 50
                        // and dy 3 end the second curve with dy -3.
                        if (Math.abs(dx) > Math.abs(dy)) {
                            curveTo(st[6], st[7], st[8], st[9], st[10], -dy);
                        } else {
                            curveTo(st[6], st[7], st[8], st[9], -dx, st[10]);
                        }
                    }
                    // Other escape operators, including the arithmetic ones, only clear the stack.
                    sp = 0;
                    break;
                }
                default:
                    sp = 0;
                }
            }
            // Running off the end of the data acts like return, so drawing continues in the
            // caller.
            return true;
        }
    }
}
