/*
 * Parses a Type 1 font held in memory, in text or binary segmented form, and turns its glyph
 * programs into Android Path outlines. parse scans the clear-text header for the font name, the
 * font matrix (which gives glyphBoxHeight) and the encoding. At "currentfile eexec" it decrypts
 * the rest of the file and hands it to parseUnencrypted, which reads lenIV, the Subrs and the
 * CharStrings, each decrypted again by UnencryptBuffer. convertToPaths then sizes the inherited
 * glyph tables, and loadGlyphPath interprets one charstring at a time through cvtGlyphToPath. Its
 * recursive calls share the current point, the operand stack and the flex and open-path flags held
 * in fields. getName and getEncoding run parse on first use, but loadGlyphPath does not, so parse
 * must have run before any glyph is loaded.
 */
package com.tf.thinkdroid.pdf.fofi;

import android.graphics.Path;

import com.tf.thinkdroid.pdf.pdf.FontEncodingTables;

public class FoFiType1 extends FoFiBase {
    
    /**
     * Set at the end of parse even when nothing was found, so getName and getEncoding parse at
     * most once.
     */
    private boolean parsed;
    private String name;
    /**
     * Glyph names indexed by character code: either a fresh 256-entry array whose unlisted codes
     * stay null, or the shared standard table from FoFiEncodings.
     */
    private String[] encoding;
    
    /**
     * Decrypted subroutine programs indexed by the number given on each "dup" line; numbers never
     * seen, or out of range, leave null slots.
     */
    private byte[][] subrs;
    /**
     * Decrypted glyph programs in file order; index i pairs with glyphNameTable[i], and an entry
     * stays null if reading stopped before it.
     */
    private byte[][] charStrings;

    /**
     * Sentinel from getIntTokenValue for a token holding a non-digit; callers compare against it
     * before using a count or length.
     */
    private static final int invalidInt = -32001;
    /**
     * Capacity of ops; getOp stores a decoded item only while fewer than this many are held.
     */
    private static final int maxStackSize = 7;
    /**
     * Bounds callsubr nesting so a subroutine that calls itself cannot recurse without end.
     */
    private static final int maxSubrDepth = 10;
    /**
     * Key multiplier and increment for the eexec pass in parse; UnencryptBuffer uses local copies
     * of the same values.
     */
    private static final int encryptC1 = 52845;
    private static final int encryptC2 = 22719;
    
    /**
     * Start point of the current subpath, recorded at each moveto outside flex and used to draw
     * the closing line back to it.
     */
    private int xLocStart;
    private int yLocStart;
    /**
     * Current point in glyph units, advanced by each relative operator and shared across nested
     * subroutine calls.
     */
    private int xLoc;
    private int yLoc;
    /**
     * Operand and operator stack for the charstring interpreter; nOps counts the live entries, and
     * each operator reads its operands from ops[0] upward.
     */
    private Type1Op[] ops;
    private int nOps;
    /**
     * True between a flex start and its end; while set, movetos only move the point, without
     * closing the subpath or moving its start.
     */
    private boolean bInFlex;
    /**
     * True once a moveTo has been emitted for the current subpath; drawing operators emit the
     * moveTo lazily, so a run of movetos adds no empty subpaths.
     */
    private boolean openPath;
    private int subrDepth;

    /**
     * Cursor and exclusive end index for getToken; parse sets both to one line's bounds before
     * reading tokens from it.
     */
    private int tokPtr;
    private int tokEnd;
    
    /**
     * One decoded charstring item: a number when isNum is set, otherwise an operator code, with
     * escaped operators stored as 3072 plus the second byte.
     */
    private static class Type1Op{
        boolean isNum;
        int num;
        int op;
    }

    /**
     * Only allocates the operator stack; each slot is filled with a new Type1Op by getOp, and font
     * data is read later by parse.
     */
    FoFiType1(byte[] file, int len) {
        super(file, len);
        this.parsed = false;
        this.name = null;
        this.encoding = null;
        this.subrs = null;
        this.charStrings = null;
        this.ops = new Type1Op[maxStackSize];
        
    }

    
    /**
     * Returns null when readFile yields nothing; the font is not parsed here.
     */
    public static FoFiType1 load(String filename) {
        FoFiType1 ff;
        byte[] file = readFile(filename);
        if (file == null) {
            return null;
        }
        ff = new FoFiType1(file, file.length);
        return ff;
    }

    /**
     * Wraps the given bytes without parsing; lenA is the length used for all bounds checks.
     */
    public static FoFiType1 make(byte[] fileA, int lenA) {
        FoFiType1 ff;
        ff = new FoFiType1(fileA, lenA);
        return ff;
    }
    
    String makeString(byte[] s, int p, int len) {
        StringBuffer strBuf = new StringBuffer(len);
    
        for (int i = 0; i < len; ++i) {
            strBuf.append((char)(s[p + i] & 0xff));
        }
        return strBuf.toString();
    }
    
    
    /**
     * Decrypts the given data and returns it without the leading lenIV bytes,
     * or null if length is not greater than lenIV.
     * @param s encrypted data
     * @param start_index offset
     * @param length
     * @param lenIV number of leading random bytes
     */
    byte[] UnencryptBuffer(byte[] s, int start_index, int length, int lenIV) {
        byte[] ret = null;
        int r = 4330;
        int c1 = 52845;
        int c2 = 22719;
        if (length > lenIV) {
            int to_len = length - lenIV;
            ret = new byte[to_len];
            // i starts at -lenIV so the first lenIV plaintext bytes are discarded: with length 10
            // and lenIV 4, ret holds 6 bytes and j = 4 writes ret[0].
            for (int i = -lenIV, j = 0; j < length; ++j) {
                int c = s[start_index+j] & 0xff;
                if (i >= 0) {
                    ret[i] = (byte) ((c ^ (r >> 8)));
                }
                ++i;
                // The key advances on the ciphertext byte c. Only bits 8 to 15 of r reach the
                // output through the byte cast, and int overflow keeps the low 16 bits right, so
                // the unmasked int gives the same bytes as 16-bit arithmetic.
                r = (c + r) * c1 + c2;
            }
        }
        return ret;
    }
    
    /**
     * Compares str against the file bytes from startIndex; running past the end makes getChar
     * throw, which counts as a mismatch, and an empty str always matches.
     */
    boolean cmpBytes(int startIndex, String str) {
        try {
            for (int i = 0; i < str.length(); i++) {
                if (getChar(i + startIndex) != str.charAt(i)) {
                    return false;
                }
            }
        } catch (FoFiBoundsException ex) {
            return false; 
        }
        return true;
    }

    /**
     * Sizes the glyph tables to the charstring count, with at least 256 code slots so any byte
     * code can index charToGlyphTable. Codes map to the same glyph index, and slots at or past
     * nGlyphs stay 0; paths are built later, one at a time, by loadGlyphPath.
     */
    public void convertToPaths() {
        nGlyphs = charStrings.length;
        charToGlyphTable = new int[Math.max(256, nGlyphs)];
        glyphPaths = new Path[nGlyphs];
        glyphPathLoaded  = new boolean[nGlyphs];

        for (int i = 0; i < nGlyphs; ++i ) {
            charToGlyphTable[i] = i;
        }
    }
    
    /**
     * Used by seac: turns a character code into a glyph name through the standard encoding, then
     * searches glyphNameTable linearly. It returns -1 when the name is absent, and a code outside
     * the standard table throws.
     */
    public int findCharStringIndex(int charcode) {
        String standardName = FontEncodingTables.standardEncoding[charcode];
        if (standardName != null) {
            for (int k = 0 ; k < glyphNameTable.length; k++) {
                if (standardName.compareTo(glyphNameTable[k]) == 0) {
                    return k;
                }
            }
        }
        return -1;
    }
    
    /**
     * length is an end index, not a count. Skips to the first CR or LF, then past the whole run of
     * line breaks, so blank lines are consumed too; returns length when no break follows.
     */
    int findNextLineStart(byte[] s, int start_index, int length) {
        int i = start_index;
        for (  ;  i < length; i++) {
           if (s[i] == '\r' || s[i] == '\n') {
               break;
           }
        }
        while (i < length && (s[i] == '\r' || s[i] == '\n')) {
            i++;
        }
        return i;
    }
    
    /**
     * Skips only spaces and tabs, so a line break counts as the start of a token here.
     */
    int findNextTokenStart(byte[] s, int startIndex, int length) {
        int i = startIndex;
        for (  ;  i < length; i++) {
           if (!(s[i] == ' ' || s[i] == '\t')) {
               break;
           }
        }
        return i;
    }
    
    /**
     * Returns 0 when startIndex sits on whitespace or at the end, which callers treat as the end
     * of the line's tokens.
     */
    int findTokenLength(byte[] s, int startIndex, int length) {
        int i = startIndex;
        for (  ;  i < length; i++) {
           if (s[i] == ' ' || s[i] == '\t'|| s[i] == '\r'|| s[i] == '\n') {
               break;
           }
        }
        return i-startIndex;
    }
    
    /**
     * Returns null if the header held no recognised /Encoding line.
     */
    public String[] getEncoding() {
        if (!parsed) {
            parse();
        }
        return encoding;
    }

    /**
     * Accepts only unsigned decimal digits, so "123" gives 123 while "-5" or "1.0" gives
     * invalidInt; an empty token gives 0.
     */
    int getIntTokenValue(byte[] s, int startIndex, int length) {
        int ret = 0;
        for (int i = 0 ; i < length ; i++) {
            if(s[startIndex+i] >= (byte)'0' && s[startIndex+i] <= (byte)'9') {
                ret *= 10;
                ret += (s[startIndex+i] - (byte)'0');
            } else {
                return invalidInt;
            }
        }
        return ret;
    }
    /**
     * @return the name
     */
    public String getName() {
        if (!parsed) {
            parse();
        }
        return name;
    }
    
    /**
     * Moves past exactly one line ending (CR, LF or CRLF), unlike findNextLineStart, which
     * swallows every consecutive break; returns len at end of file.
     */
    int getNextLine(int start) {
        int i = start;
        for (  ;  i < len; i++) {
           if (file[i] == '\n' || file[i] == '\r') {
               break;
           }
        }
        if (i < len && file[i] == '\r') {
            i++;
        }
        if (i < len && file[i] == '\n') {
            ++i;
        }
        return i;
    }
    
    /**
     * Returns null when only spaces or tabs remain before tokEnd. Brackets are dropped, so
     * "[0.001" yields "0.001" and "[" alone yields "". For "/a/b" it returns "/a" and leaves
     * tokPtr on the second slash, so the next call returns "/b".
     */
    String getToken() {
        StringBuffer ret = new StringBuffer();
        int c;

        try {
            if (tokPtr < tokEnd && (getChar(tokPtr) == ' ' || getChar(tokPtr) == '\t')) {
                while (tokPtr < tokEnd && (getChar(tokPtr) == ' ' || getChar(tokPtr) == '\t')) {
                    ++tokPtr;
                }
            }
            if (tokPtr >= tokEnd) {
                return null;
            }
            int t = tokPtr;
            while (tokPtr < tokEnd && !(getChar(tokPtr) == ' ' || getChar(tokPtr) == '\t'
                    || getChar(tokPtr) == '\r' || getChar(tokPtr) == '\n')) {
                c = getChar(tokPtr);
                // brackets are skipped; a '/' after the token start ends the token
                if (c != (int) '[' && c != (int) ']' && (c != (int) '/' || tokPtr == t)) {
                    ret.append((char) c);
                } else if (c == (int) '/') {
                    break;
                }
                ++tokPtr;
            }

        } catch ( FoFiBoundsException ex) {
            return null;
        }

        return ret.toString();
    }
    
    /**
     * Load a glyph path.
     * @param index glyph index
     */
    @Override
    public void loadGlyphPath(int index) {
        // A null charstring still marks the glyph loaded with no path. Any exception is swallowed
        // before the flag is set, so a failed glyph is tried again on the next call.
        try {
            if (index < nGlyphs) {
                
                if (this.charStrings != null && this.charStrings[index] !=null) {
                    
                    Path path = cvtGlyphToPath(this.charStrings[index], this.charStrings[index].length, this.subrs, true, false, null, 0, 0);
                    this.glyphPaths[index] = path;
                    
                }
                glyphPathLoaded[index] = true;
            }
        } catch (Exception ex) {}
    }
    
    /**
     * first starts a new glyph, resetting all interpreter state. sub continues a callsubr with the
     * caller's point and stack. Otherwise, for a seac component, the point restarts at (xLocArg,
     * yLoc0) with an empty stack, while the same path keeps being extended.
     */
    private Path cvtGlyphToPath(byte[] codePtr, int codeLen, byte[][] subrs0, 
                    boolean first, boolean sub, Path curPath, int xLocArg, int yLoc0) {
        Path path = null;
        int i, k;
        int p;
    
        if (first) {
            path = new Path();
            xLocStart = xLoc = yLocStart = yLoc =  0;
            subrDepth = 0;
            bInFlex = false;
            nOps = 0;
            openPath = false;
        } else {
            // Seac components start with fresh stack and flex state but draw into the caller's
            // path.
            if (!sub) {
                xLoc = xLocArg;
                yLoc =  yLoc0;
                xLocStart = xLoc;
                yLocStart = yLoc;
                bInFlex = false;
                nOps = 0;
                openPath = false;
            }
            path = curPath;
        }
        
        p = 0;
        // Numbers pile up on ops until an operator arrives; each operator consumes what it needs
        // and usually clears the stack, so ops[0] is its first operand.
        while (p < codeLen) {
            try {
                p = getOp(codePtr, p, codeLen);
            } catch (FoFiBoundsException ex) {
                break;
            }

            if (ops[nOps-1].isNum) {
                continue;
            }

            // Pops the operator itself, leaving nOps as the count of operands below it.
            --nOps;            
            switch (ops[nOps].op) {
            // Stem hints do not affect the outline and only clear the stack.
            case 1: // hstem
                nOps = 0;
                break;
            case 3: // vstem
                nOps = 0;
                break;
            case 4: // vmoveto
                // A moveto closes the open subpath with a straight line back to its start, unless
                // inside flex, where the moves only carry intermediate points.
                if (openPath) {
                    if (!bInFlex) {
                        if (xLoc != xLocStart || yLoc != yLocStart) {
                            path.lineTo(xLocStart, yLocStart);
                        }
                        openPath = false;
                    }
                }
                if (nOps != 1) {
                }
                if (!bInFlex) {
                    yLoc += ops[0].num;
                    xLocStart = xLoc;
                    yLocStart = yLoc;
                } else {
                    yLoc += ops[0].num;
                }
                nOps = 0;
                break;
            case 5: // rlineto
                if (nOps != 2) {
                }
                if (!openPath) {
                    path.moveTo(xLoc, yLoc);
                    openPath = true;
                }
                xLoc += ops[0].num;
                yLoc += ops[1].num;
                path.lineTo(xLoc, yLoc);
                nOps = 0;
                break;
            case 6: // hlineto
                if (nOps != 1) {
                }
                if (!openPath) {
                    path.moveTo(xLoc, yLoc);
                    openPath = true;
                }
                if (ops[0].num != 0) {
                    xLoc += ops[0].num;
                    path.lineTo(xLoc, yLoc);
                }
                nOps = 0;
                break;
            case 7: // vlineto
                if (nOps != 1) {
                }
                if (!openPath) {
                    path.moveTo(xLoc, yLoc);
                    openPath = true;
                }
                if (ops[0].num != 0) {
                    yLoc += ops[0].num;
                    path.lineTo(xLoc, yLoc);
                }
                nOps = 0;
                break;
            // Each pair is relative to the previous point: from (0,0), operands 10 0 20 10 0 20
            // give controls (10,0) and (30,10) and end point (30,30).
            case 8: // rrcurveto 
                if (nOps != 6) {
                }
                if (!openPath) {
                    path.moveTo(xLoc, yLoc);
                    openPath = true;
                }
                
                xLoc += ops[0].num;
                yLoc += ops[1].num;
                int x1 = xLoc;
                int y1 = yLoc;
                
                xLoc += ops[2].num;
                yLoc += ops[3].num;
                int x2 = xLoc;
                int y2 = yLoc;
                
                xLoc += ops[4].num;
                yLoc += ops[5].num;
                path.cubicTo(x1, y1, x2, y2, xLoc, yLoc);
                nOps = 0;
                break;
            case 9: // closepath
                if (openPath) {
                    if (xLoc != xLocStart || yLoc != yLocStart) {
                        path.lineTo(xLocStart, yLocStart);
                    }
                    openPath = false;
                }
                nOps = 0;
                break;
            // The subroutine number is the top operand. It is popped, and any operands beneath
            // stay on the stack for the subroutine. Missing, out-of-range or too-deep calls are
            // ignored.
            case 10: // callsubr
                if (nOps >= 1) {
                    i = ops[nOps - 1].num;
                    --nOps;
                    if (subrs0 != null && i >= 0 && i < subrs0.length && subrs0[i] != null && subrDepth < maxSubrDepth) {
                        ++subrDepth;
                        path =  cvtGlyphToPath(subrs0[i], subrs0[i].length, subrs0, false, true, path, 0 ,0);
                        --subrDepth;
                    }
                }
                break;
            // No early exit: a subroutine's loop ends when its bytes run out.
            case 11: // return
                break;
            // Only the side-bearing x shifts the start point; the width operand is ignored.
            case 13: // hsbw
                xLoc += ops[0].num;
                nOps = 0;
                break;
            // Closes the last subpath but does not stop the loop.
            case 14: // endchar
                if (openPath) {
                    if (xLoc != xLocStart || yLoc != yLocStart) {
                        path.lineTo(xLocStart, yLocStart);
                    }
                    openPath = false;
                }
                nOps = 0;
                break;
            case 21: // rmoveto
                if (openPath) {
                    if (!bInFlex) {
                        if (xLoc != xLocStart || yLoc != yLocStart) {
                            path.lineTo(xLocStart, yLocStart);
                        }
                        openPath = false;
                    }
                }
                if (nOps != 2) {
                }
                xLoc += ops[0].num;
                yLoc += ops[1].num;

                if (!bInFlex) {
                    xLocStart = xLoc;
                    yLocStart = yLoc;
                }
                nOps = 0;
                break;
            case 22: // hmoveto
                if (openPath) {
                    if (!bInFlex) {
                        if (xLoc != xLocStart || yLoc != yLocStart) {
                            path.lineTo(xLocStart, yLocStart);
                        }
                        openPath = false;
                    }
                }
                if (nOps != 1) {
                }

                xLoc += ops[0].num;
                if (!bInFlex) {
                    xLocStart = xLoc;
                    yLocStart = yLoc;
                }
                nOps = 0;
                break;
            // Starts vertically and ends horizontally: from (0,0), operands 10 5 5 10 give
            // controls (0,10) and (5,15) and end point (15,15).
            case 30: // vhcurveto
                if (nOps != 4) {
                }
                if (!openPath) {
                    path.moveTo(xLoc, yLoc);
                    openPath = true;
                }
                
                yLoc += ops[0].num;
                x1 = xLoc;
                y1 = yLoc;
                xLoc += ops[1].num;
                yLoc += ops[2].num;
                x2 = xLoc;
                y2 = yLoc;
                xLoc += ops[3].num;
                path.cubicTo(x1, y1, x2, y2, xLoc, yLoc);
                nOps = 0;
                break;
            // The mirror of vhcurveto: the first tangent is horizontal and the last is vertical.
            case 31: // hvcurveto
                if (nOps != 4) {
                }
                if (!openPath) {
                    path.moveTo(xLoc, yLoc);
                    openPath = true;
                }
                xLoc += ops[0].num;
                x1 = xLoc;
                y1 = yLoc;
                xLoc += ops[1].num;
                yLoc += ops[2].num;
                x2 = xLoc;
                y2 = yLoc;
                yLoc += ops[3].num;
                path.cubicTo(x1, y1, x2, y2, xLoc, yLoc);
                nOps = 0;
                break;
            case 3072 + 0: // dotsection
                nOps = 0;
                break;
            case 3072 + 1: // vstem3
            case 3072 + 2: // hstem3
                nOps = 0;
                break;
            // Operands are asb adx ady bchar achar. The base glyph is drawn from (0,0), then the
            // accent from (ax + adx - asb, ady), where ax is the x reached after hsbw. With side
            // bearing 20, asb 20 and adx 100, the accent program starts at x = 100 before its own
            // hsbw.
            case 3072 + 6: // seac
                if (nOps != 5) {
                }
                int ax = xLoc;
                int asb = ops[nOps - 5].num;
                int adx = ops[nOps - 4].num;
                int ady = ops[nOps - 3].num;
                int bchar = ops[nOps - 2].num;
                int achar = ops[nOps - 1].num;
                k = findCharStringIndex(bchar);
                if (k > 0) {
                    path = cvtGlyphToPath(charStrings[k], charStrings[k].length, subrs0, false, false, path, 0 ,0);
                }
                k = findCharStringIndex(achar);
                if (k > 0) {
                    path = cvtGlyphToPath(charStrings[k], charStrings[k].length, subrs0, false, false, path, ax + adx - asb, ady);
                }
                nOps = 0;
                break;
            case 3072 + 7: // sbw
                xLoc += ops[0].num;
                yLoc += ops[1].num;
                nOps = 0;
                break;
            // The top operand picks the othersubr and the one below is its argument count. With
            // exactly five entries, the flex end leaves [x, y, a, 3] after the pop. The two
            // following pops drop the 3 and the a, and setcurrentpoint re-reads the stored point,
            // so the position is kept. The flex curve itself is drawn as one straight line to the
            // point reached by its movetos.
            case 3072 + 16: // callothersubr
                if (nOps >= 5 && ops[nOps - 1].num == 0) {
                    --nOps;
                    ops[nOps - 4].num = xLoc;
                    ops[nOps - 3].num = yLoc;
                    path.lineTo(xLoc, yLoc);
                    
                    bInFlex = false;
                } else if (nOps >= 2 && ops[nOps - 1].num < 3) {
                    nOps -= 2;
                    bInFlex = true;
                } else {
                    nOps -= 2;
                }
                break;
            // Drops one more stack entry beyond the operator.
            case 3072 + 17: // pop
                --nOps;
                break;
            // Absolute, unlike every other positioning operator here.
            case 3072 + 33: // setcurrentpoint
                xLoc = ops[0].num;
                yLoc = ops[1].num;
                nOps = 0;
                break;
            default: // illegal operator
                nOps = 0;
                break;
            }
        }
        // Only the outermost call turns an empty outline into null; nested calls return the shared
        // path for the caller to keep extending.
        if (first) {
            if (path.isEmpty()) {
                path = null;
            }
        }
        return path;
    }
    
    /**
     * Decodes one item at p, pushes it if there is room, and returns the index after it; p
     * advances even when the item is not stored.
     */
    private int getOp(byte[] codePtrArg, int pIndex, int lenArg)
                    throws FoFiBoundsException {
        int code;
        int p = pIndex;

        code = codePtrArg[p++] & 0xff;
        Type1Op op = new Type1Op();
        op.isNum = true;
        // Single-byte numbers: byte 139 is 0, 32 is -107 and 246 is 107.
        if (code >= 32 && code <= 246) {
            code -= 139;
            op.num = code;
        } else if (code >= 247 && code <= 250) {
            code = ((code - 247) << 8) + (codePtrArg[p++] & 0xff) + 108;
            op.num = code;
        } else if (code >= 251 && code <= 254) {
            code = -((code - 251) << 8) - (codePtrArg[p++] & 0xff) - 108;
            
            op.num = code;
        } else if (code == 255) {
            code = (codePtrArg[p++] & 0xff) << 8;
            code = (code | (codePtrArg[p++] & 0xff)) << 8;
            code = (code | (codePtrArg[p++] & 0xff)) << 8;
            code = code | (codePtrArg[p++] & 0xff);
            op.num = code;
        } else if (code == 12) {
            op.isNum = false;
            code = 3072 + (codePtrArg[p++] & 0xff);
            op.op = code;
        } else {
            op.isNum = false;
            op.op = code;
        }
        if (nOps < maxStackSize) {
            ops[nOps++] = op;
        }
        return p;
    }
    
    /**
     * Walks the decrypted private section line by line, starting at offset 4 and with lenIV
     * defaulting to 4. It stops at a line starting "end" once CharStrings exist, and after reading
     * the CharStrings. Tokens starting with a slash are examined: /lenIV, /Subrs and /CharStrings
     * are read, and any other slash token ends scanning of that line.
     */
    void parseUnencrypted(byte[] data, int inlen) {
        int lenIV = 4;
        int p = 4;
        boolean done = false;

        while (!done){
            // Lines starting with '%' are comment lines and are skipped whole.
            if (!(data[p] == (byte)'%')) {
                if (!(this.charStrings != null && data[p] == (byte)'e' && data[p+1] == (byte)'n' && data[p+2] == (byte)'d')) {
                    boolean tokenProcessed = false;
                    int tokenLength = 0;
                    while ((tokenLength  = findTokenLength(data, p, inlen))>0 && !tokenProcessed  && !done) {
                        if (data[p] == (byte)'/') {
                            if (data[p + 1] == (byte)'l' &&
                                    data[p + 2] == (byte)'e' &&
                                    data[p + 3] == (byte)'n' &&
                                    data[p + 4] == (byte)'I' &&
                                    data[p + 5] == (byte)'V' ) {
                                
                                tokenProcessed = true;
                                // Skips the keyword plus one separator to reach its value on the
                                // same line.
                                p = findNextTokenStart(data, p + tokenLength + 1, inlen);
                                tokenLength = findTokenLength(data, p, inlen);
                                if (tokenLength > 0) {
                                    int lenIvRead = getIntTokenValue(data, p, tokenLength);
                                    // A lenIV outside 0 to 4, or not a number, stops parsing of
                                    // the private section.
                                    if (lenIvRead == invalidInt || lenIvRead < 0 || lenIvRead > 4) {
                                        done = true;
                                        break;
                                    } else {
                                        lenIV = lenIvRead;
                                    }
                                }
            
                            } else if (data[p + 1] == (byte)'S' &&
                                    data[p + 2] == (byte)'u' &&
                                    data[p + 3] == (byte)'b' &&
                                    data[p + 4] == (byte)'r' && 
                                    data[p + 5] == (byte)'s'  ) {
                                tokenProcessed = true;
                                p = findNextTokenStart(data, p + tokenLength + 1, inlen);
                                tokenLength = findTokenLength(data, p, inlen);
                                if (tokenLength > 0) {
                                    int subrsCount = getIntTokenValue(data, p, tokenLength);
                                    if (subrsCount == invalidInt || subrsCount < 0 || subrsCount > inlen) {
                                        done = true;
                                        break;
                                    } else {
                                        subrs = new byte[subrsCount][];
                                        // Subroutine entries start on the next line, one "dup
                                        // index length RD binary" entry each; the loop stops at
                                        // the first line not starting with dup.
                                        p = findNextLineStart(data, p, inlen);
                                        boolean unexpected = false;
                                        for (int i = 0; i < subrsCount && !unexpected; ++i) {
                                            tokenLength = findTokenLength(data, p, inlen);
                                            if (tokenLength == 3 &&
                                                    data[p] == (byte)'d' &&
                                                    data[p+1] == (byte)'u' &&
                                                    data[p+2] == (byte)'p' ) {
                                                
                                                int idx = findNextTokenStart(data, p+3, inlen);
                                                tokenLength = findTokenLength(data, idx, inlen);
                                                int cidx = getIntTokenValue(data, idx, tokenLength);
                                                p = findNextTokenStart(data, idx+tokenLength, inlen);
                                                tokenLength = findTokenLength(data, p, inlen);
                                                
                                                int len = getIntTokenValue(data, p, tokenLength);
                                                if (len == invalidInt ||  len < 0) {
                                                    done = true;
                                                } else {
                                                    p = findNextTokenStart(data, p+tokenLength, inlen);
                                                    // binary data starts one byte after the RD token
                                                    int data_p = p + findTokenLength(data, p, inlen) + 1;
                                                    // Stops when fewer than len bytes remain after
                                                    // data_p, so the decrypt never reads past inlen.
                                                    if (data_p > inlen - len) {
                                                        unexpected = true;
                                                        done = true;
                                                        break;
                                                    }
                                                    
                                                    // An index outside the declared count is skipped but
                                                    // its bytes are still stepped over.
                                                    if (cidx >= 0 && cidx < subrsCount) {
                                                        subrs[cidx] = UnencryptBuffer(data, data_p, len, lenIV);
                                                    }
                                                    
                                                    p = findNextLineStart(data, data_p + len , inlen);
                                                    if (p == inlen) {
                                                        unexpected  = true;
                                                        done = true;
                                                        break;
                                                    }
                                                }
                                            } else {
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else if (data[p+1] == (byte)'C' &&
                                    data[p+2]== (byte)'h' &&
                                    data[p+3]== (byte)'a' &&
                                    data[p+4]== (byte)'r' &&
                                    data[p+5]== (byte)'S' &&
                                    data[p+6]== (byte)'t' &&
                                    data[p+7]== (byte)'r' &&
                                    data[p+8]== (byte)'i' &&
                                    data[p+9]== (byte)'n' &&
                                    data[p+10]== (byte)'g' &&
                                    data[p+11]== (byte)'s' ) {
                                    
                                tokenProcessed = true;
                                p = findNextTokenStart(data, p + tokenLength + 1, inlen);
                                tokenLength = findTokenLength(data, p, inlen);
                                
                                int charStringsCount = getIntTokenValue(data, p, tokenLength);
                                // The count must be 0 to 1000; a larger or non-numeric value ends
                                // parsing with no CharStrings.
                                if (charStringsCount == invalidInt ||  charStringsCount < 0 || charStringsCount > 1000) {
                                    done = true;
                                    break;
                                } else {
                                    charStrings = new byte[charStringsCount][];
                                    glyphNameTable = new String[charStringsCount];
                                    p = findNextLineStart(data, p, inlen);
                                    if (p == inlen) {
                                        done = true;
                                    }
                                    for (int i = 0; i < charStringsCount && !done; ++i) {
                                        // Each entry must be "/name length RD binary"; an entry
                                        // without the leading slash ends the read, leaving later
                                        // slots null.
                                        if (data[p] != (byte)'/') {
                                            done = true;
                                            break;
                                        }
                                        int nIdx = findTokenLength(data, p + 1, inlen);
                                        glyphNameTable[i] = makeString(data, p + 1, nIdx);
                                        
                                        p = findNextTokenStart(data,p+1+nIdx, inlen);
                                        
                                        tokenLength = findTokenLength(data, p, inlen);
                                        int len = getIntTokenValue(data, p, tokenLength);
                                        if (len == invalidInt || len < 0) {
                                            done = true;
                                            break;
                                        } else {
                                            p = findNextTokenStart(data, p + tokenLength, inlen);
                                            // binary data starts one byte after the RD token
                                            p = p + findTokenLength(data, p, inlen) + 1;
                                            if (p > inlen - len) {
                                                done = true;
                                                break;
                                            }
                                            
                                            charStrings[i] = UnencryptBuffer(data, p, len, lenIV);
                                            p = findNextLineStart(data, p + len, inlen);
                                            if (p == inlen) {
                                                done = true;
                                                break;
                                            }
                                        }
                                    }
                                    // Nothing after the CharStrings is read; this is the normal
                                    // end of parseUnencrypted.
                                    done = true;
                                    break;
                                }
                            } else {
                                tokenProcessed = true;
                            }
                        }
                        if (!tokenProcessed) {
                            p = findNextTokenStart(data,p+tokenLength, inlen);
                        }
                    }
                } else {
                    break;
                }
            }
            // Moves to the next line; reaching inlen ends the loop.
            p = findNextLineStart(data, p, inlen);
            if (p == inlen) {
                done = true;
            }
        }
    }
    
    /**
     * Scans at most 100 header lines, stopping early once name, glyphBoxHeight, encoding and
     * charStrings are all set. A file starting with byte 0x80 is taken as binary, and its first 6
     * bytes are skipped.
     */
    public void parse() {
        int line;
        int pos, pos2;
        int n = 0;
        String buf;

        boolean isBinary = false;
        glyphBoxHeight = 0;
        try {
        	if (getChar(0) == '\u0080') {
                isBinary = true;
                pos = 6;
            } else {
                pos = 0;
            }
        } catch (FoFiBoundsException ex) {
            return;
        }

        line = 1;
        while (line <= 100 && pos < len && (name == null || this.glyphBoxHeight == 0 || encoding ==null || this.charStrings == null)) {
            // The name is the text after the next slash up to whitespace: "/FontName /Times-Roman
            // def" gives "Times-Roman".
            if (name == null && cmpBytes(pos, "/FontName")) {
                pos2 = pos + 9;
                
                try {
                    while (getChar(pos2) != '/') {
                        pos2++;
                    }
                    int idx = pos2+1;
                    while (!(getChar(pos2)==' ' || getChar(pos2) == '\t' || getChar(pos2) == '\n' || getChar(pos2) == '\r' )){
                        pos2++;
                    }
                    
                    name = getString(idx, pos2 -idx);
                } catch(FoFiBoundsException ex) {
                    name = null;
                }
                pos = getNextLine(pos);
            } else if (this.glyphBoxHeight == 0 && cmpBytes(pos, "/FontMatrix")) {
                pos2 = getNextLine(pos);
                pos += 11;
                try {
                    this.tokPtr = pos;
                    this.tokEnd = pos2;
                    String token = getToken();
                    if (token != null) {
                        double fMatrix = Double.parseDouble(token);
                        if (fMatrix > 0) {
                            this.glyphBoxHeight = (float)(1.0 / fMatrix);
                        }
                    }

                } catch (Exception ex) {
                    
                }
                pos = pos2;
    
            } else if ((encoding == null) && cmpBytes(pos, "/Encoding StandardEncoding def")) {
                // pos stays on this line; the next pass moves past it
                encoding = FoFiEncodings.type1StandardEncoding;
            } else if (encoding == null && cmpBytes(pos, "/Encoding 256 array")) {
                encoding = new String[256];
                for (int u = 0; u < 256; ++u) {
                	encoding[u] = null;
                }
                pos = getNextLine(pos);
                // Reads up to 300 lines of "dup code /name put"; a code in "8#" form is octal, so
                // "8#101" is 65. The file's last line is never read, because a line reaching len
                // ends the loop.
                for (int j = 0; j < 300 && pos < len; ++j) {
                    pos2 = getNextLine(pos);
                    if (pos2 >= len) {
                        break;
                    }
                    try {
                        this.tokPtr = pos;
                        this.tokEnd = pos2;
                        String token = getToken();
                        if (token != null && token.equals("dup")) {
                            buf = getToken();
                            if (buf.length() > 2 && buf.charAt(0) == '8' && buf.charAt(1) == '#') {
                                n = Integer.parseInt(buf.substring(2), 8);
                            } else {
                                n = Integer.parseInt(buf);
                            }
                            if (n < 256) {
                                buf = getToken();
                                if (buf != null && buf.startsWith("/")) {
                                    buf = buf.substring(1);
                                    encoding[n] = buf;
                                }
                            }
                        } else {
                            // A line whose second token is def, such as "readonly def", ends the
                            // array.
                            buf = getToken();
                            if (buf != null && buf.equals("def")) {
                                break;
                            }
                        }
                    } catch (NumberFormatException ex) {
                    }
                    pos = pos2;
                }
            } else if (cmpBytes(pos, "currentfile eexec")) {
                // Skips the 17 characters of "currentfile eexec" plus one line ending (18); binary
                // files skip 6 more, the same 6-byte skip as at the start of the file.
                pos += isBinary ? 24 : 18;
                if (!isBinary && pos < len && file[pos - 1] == '\r' && file[pos] == '\n') {
                    pos++;
                }
                // Everything from pos to the end of the file is decrypted in one pass with the key
                // starting at 55665; a bounds failure sets count to 0 so nothing is parsed.
                byte[] decryptedArray = new byte[len - pos];
                int rshift = 55665;
                int try_pos = pos;
                int count;
                try {
                    for (count = 0; count<decryptedArray.length; count++ ) {
                        char c = getChar(try_pos++);
                        decryptedArray[count] = (byte) ((c ^ (rshift >> 8)));
                        rshift = (c + rshift) * encryptC1 + encryptC2;
                    }
                } catch (FoFiBoundsException e) {
                    count = 0;
                }
                if (count > 0) {
                    parseUnencrypted(decryptedArray, count);
                }
                // try_pos is now at the end of the file, so the header loop ends after the eexec
                // section.
                pos = try_pos;
            } else {
                pos2 = getNextLine(pos);
                pos = pos2;
            }
            ++line;
        }

        // Without a usable font matrix, glyph units default to 1000 per em.
        if (this.glyphBoxHeight == 0) {
            this.glyphBoxHeight = 1000; 
        }
        // Glyph tables exist only when CharStrings were found, so loadGlyphPath has nothing to
        // index otherwise.
        if (this.charStrings != null) {
            convertToPaths();
        }
        parsed = true;
    }
}
