package com.tf.thinkdroid.pdf.fofi;

import android.graphics.Path;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 
 * <p>Base class.
 * <p id="note"><b>NOTE:</b>
 * All tables, names, etc. are stored in big-endian order.</p>

 */
public abstract class FoFiBase {

    /** The file */
    public byte[] file;
    
    /** The length of the file */
    protected int len;

    /** The start position */
    protected int start;

    /** Array containing information of the casting position */
    public int[] charToGlyphTable;

    /** Glyph box height */
    public float glyphBoxHeight;

    /** Glyph names */
    public String[] glyphNameTable;

    /** The array containing infomation whether the path of each glyph is loaded */
    public boolean[] glyphPathLoaded;

    /** The path of each glyph */
    public Path[] glyphPaths;

    /** Number of glyphs */
    public int nGlyphs;

    /** Created date */
    public int creationDate;

    /** Last modified date */
    public int modifiedDate;

    /**
     * Constructor. 
     * @param file The file
     * @param len  Length of the file
     */
    FoFiBase(byte[] file, int len) {
        this.file = file;
        this.len = len;
        // Offsets passed to the readers are relative to start, which begins at the first byte of
        // file.
        this.start = 0;
    }

    /**
     * Load the file with the specified filename.
     * @param filename The file's name which is loaded. 
     * @return If the file doesn't exist or can't be read, return null. 
     */
    static byte[] readFile(String filename) {
        RandomAccessFile file = null;
        byte[] data = null;
        try {
            file = new RandomAccessFile(filename, "r");
        } catch (FileNotFoundException e) {
            // A missing or unreadable file yields null rather than an exception.
            return data;
        }

        try {
            // The cast truncates lengths above Integer.MAX_VALUE; the whole file is held in
            // memory.
            data = new byte[(int) file.length()];
            file.readFully(data);
            file.close();
            return data;
        } catch (IOException e) {
        }
        // On a read error the file is left unclosed and null is returned.
        return null;
    }

    /**
     * Check whether its out of bounds.
     * @param pos Position.
     * @param size The number of bytes.
     * @throws FoFiBoundsException
     */
    void checkRegion(int pos, int size) throws FoFiBoundsException {
        // The middle test catches int overflow: a huge size wraps pos + size negative, which would
        // otherwise slip past the upper-bound check.
        if ((pos < 0) || (pos + size < pos) || (pos + size > len)) {
            throw new FoFiBoundsException();
        }
    }

    /**
     * Read one 8-bit character.
     * @param pos The position to read.
     * @return The character
     * @throws FoFiBoundsException
     */
    char getChar(int pos) throws FoFiBoundsException {
        // Bounds are checked against len relative to start, while the array is indexed at start +
        // pos, so len must not run past the end of file minus start.
        if ((pos < 0) || (pos >= len)) {
            throw new FoFiBoundsException();
        }
        return (char) (file[start + pos] & 0xff);
    }

    /**
     * Read one signed 16-bit big-endian int.
     * @param pos The position to read.
     * @return The 16-bit big-endian int
     * @throws FoFiBoundsException
     */
    int getS16BE(int pos) throws FoFiBoundsException {
        if ((pos < 0) || (pos + 1 >= len)) {
            throw new FoFiBoundsException();
        }
        // Sign extension: a 16-bit value with the top bit set fills the upper 16 bits with ones,
        // so 0xFFFE becomes -2 rather than 65534.
        int val = ((file[start + pos] & 0xff) << 8) + (file[start + pos + 1] & 0xff);
        if ((val & 0x8000) != 0) {
            val |= 0xffff << 16;
        }
        return val;
    }

    /**
     * Read one signed 32-bit big-endian int.
     * @param pos The position to read.
     * @return The 32-bit big-endian int
     * @throws FoFiBoundsException
     */
    int getS32BE(int pos) throws FoFiBoundsException {
        if ((pos < 0) || (pos + 3 >= len)) {
            throw new FoFiBoundsException();
        }
        // No sign handling is needed here, since four bytes fill the whole int and the top byte's
        // high bit lands in the sign bit, so 0xFFFFFFFE reads as -2.
        int val = (file[start + pos] & 0xff);
        val = (val << 8) + (file[start + pos + 1] & 0xff);
        val = (val << 8) + (file[start + pos + 2] & 0xff);
        val = (val << 8) + (file[start + pos + 3] & 0xff);
        return val;
    }

    /**
     * Read one signed 8-bit int.
     * @param pos The position to read.
     * @return 8-bit int
     * @throws FoFiBoundsException
     */
    int getS8(int pos) throws FoFiBoundsException {
        if ((pos < 0) || (pos >= len)) {
            throw new FoFiBoundsException();
        }
        int val = (file[start + pos] & 0xff);
        // Sign extension for one byte: 0xFF becomes -1 and 0x80 becomes -128.
        if ((val & 0x80) != 0) {
            val |= 0xffffff << 8;
        }
        return val;
    }

    /**
     * Return a string of 8-bit characters. 
     * @param pos The position to read.
     * @param length The number of bytes.
     * @return The string
     * @throws FoFiBoundsException
     */
    String getString(int pos, int length) throws FoFiBoundsException {

        // No overflow guard here, unlike checkRegion, so a very large length can wrap pos + length
        // negative; a negative length yields an empty string.
        if ((pos < 0) || ((pos + length) > len)) {
            throw new FoFiBoundsException();
        }

        StringBuffer string = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Each byte maps straight to the char of the same value (0 to 255), with no charset
            // decoding.
            string.append((char) (file[start + pos + i] & 0xff));
        }

        return string.toString();

    }

    /**
     * Read one unsigned 16-bit big-endian int.
     * @param pos The position to read.
     * @return 16-bit big-endian int
     * @throws FoFiBoundsException
     */
    int getU16BE(int pos) throws FoFiBoundsException {
        if ((pos < 0) || ((pos + 1) >= len)) {
            throw new FoFiBoundsException();
        }
        return ((file[start + pos] & 0xff) << 8) + (file[start + pos + 1] & 0xff);
    }

    /**
     * Read one unsigned 32-bit big-endian int.
     * @param pos The position to read.
     * @return The 32-bit big-endian int
     * @throws FoFiBoundsException
     */
    int getU32BE(int pos) throws FoFiBoundsException {
        if ((pos < 0) || (pos + 3 >= len)) {
            throw new FoFiBoundsException();
        }
        // Same arithmetic as getS32BE, so a value at or above 0x80000000 comes back negative;
        // callers needing the full unsigned range must widen it themselves.
        int val = (file[start + pos] & 0xff);
        val = (val << 8) + (file[start + pos + 1] & 0xff);
        val = (val << 8) + (file[start + pos + 2] & 0xff);
        val = (val << 8) + (file[start + pos + 3] & 0xff);
        return val;
    }

    /**
     * Read one unsigned 8-bit char.
     * @param pos The position to read.
     * @return One unsigned 8-bit char
     * @throws FoFiBoundsException
     */
    int getU8(int pos) throws FoFiBoundsException {
        if ((pos < 0) || (pos >= len)) {
            throw new FoFiBoundsException();
        }
        return (file[start + pos] & 0xff);
    }

    /**
     * Read one unpacked big-endian unsigned int.
     * @param pos The position to read.
     * @param length Size to read in big-endian unsigned int.
     * @return The unpacked big-endian unsigned int.
     * @throws FoFiBoundsException
     */
    int getUVarBE(int pos, int length) throws FoFiBoundsException {
        if ((pos < 0) || ((pos + length) > len)) {
            throw new FoFiBoundsException();
        }

        // Bytes are shifted in most significant first, so length 3 over 01 02 03 gives 0x010203 =
        // 66051. Beyond 4 bytes the high bytes shift out of the int.
        int x = 0;
        for (int i = 0; i < length; i++) {
            x = (x << 8) + (file[start + pos + i] & 0xff);
        }

        return x;
    }

    /**
     * Loads the path of a specified glyph.
     * @param gid The glyph id.
     */
    public void loadGlyphPath(int gid) {
        
    }
}
