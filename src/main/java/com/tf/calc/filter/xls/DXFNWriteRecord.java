/*
 * Serializes a differential cell format through the writer x as a pair of option masks followed by
 * property blocks. write first calls init, which resets option1 and option2 to their defaults and
 * sorts each FormatValue into one of six lists by its kind. setCfOptions then reads those lists to
 * clear a flag for each property present and to set one present bit per non-empty list, and
 * writeCfOptions emits the masks. Each write method packs its list into fixed bit fields, turning
 * document values into file indexes through the IndexMapper returned by x.getFormatMgr(). The
 * lists and masks are instance state that every call rebuilds, so each write must start with init.
 */
package com.tf.calc.filter.xls;

import com.tf.spreadsheet.doc.LinkPath;
import com.tf.spreadsheet.doc.format.BorderFormat;
import com.tf.spreadsheet.doc.format.ByteFormat;
import com.tf.spreadsheet.doc.format.DifferentialCellFormat;
import com.tf.spreadsheet.doc.format.ColorFormat;
import com.tf.spreadsheet.doc.format.FormatValue;
import com.tf.spreadsheet.doc.format.IntFormat;
import com.tf.spreadsheet.doc.format.ShortFormat;
import com.tf.spreadsheet.doc.format.StringFormat;
import com.tf.spreadsheet.doc.util.ColorInfo;
import com.tf.spreadsheet.filter.biff.IndexMapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Writes the differential format: option masks, then only the blocks whose lists are non-empty, in
 * the fixed order formats, fonts, alignments, borders, patterns, protects.
 */
public class DXFNWriteRecord {

    /**
     * option1 keeps per-property flags in its low 22 bits (set means absent) and one present bit
     * per block in bits 25 to 30; option2 gains bit 0x1 only through a kind 38 format. init resets
     * both on every write.
     */
    private int option1, option2;
    /**
     * Output stream shared with subclasses; writes land at its current offset, except the patches
     * that pass an explicit position.
     */
    protected XlsWriter x;
    /**
     * Filled by initCellFormatProperties in iteration order; each list keeps its FormatValue
     * objects until the next init.
     */
    protected List formats, fonts, alignments, borders, patterns, protects;

    /**
     * The lists start empty, so nothing is written from them until init has sorted a format set
     * into them.
     */
    public DXFNWriteRecord(XlsWriter x) {
        this.x = x;
        formats = new ArrayList();
        fonts = new ArrayList();
        alignments = new ArrayList();
        borders = new ArrayList();
        patterns = new ArrayList();
        protects = new ArrayList();
    }

    /**
     * For a null argument only the default option masks from init are written.
     */
    public void write(DifferentialCellFormat cellFormats) {
        // init protected members
        init(cellFormats);

        // The masks must be set before they are written, which is why setCfOptions runs first.
        if (cellFormats != null) {
            // set cf options
            setCfOptions();
            // 2. write dxfProp dxfProp
            writeCfOptions();

            // 3. write CF Records
            if (formats.size() > 0) {
                // setCfOptions sets a present bit exactly for each non-empty list (0x2000000
                // formats, 0x4000000 fonts, 0x8000000 alignments, 0x10000000 borders, 0x20000000
                // patterns, 0x40000000 protects), so the masks written above match the blocks that
                // follow.
                writeFormats();
            }

            if (fonts.size() > 0) {
                writeFonts();
            }

            if (alignments.size() > 0) {
                writeAlignments();
            }

            if (borders.size() > 0) {
                writeBorders();
            }

            if (patterns.size() > 0) {
                writePatterns();
            }
            if (protects.size() > 0) {
                writeProtects();
            }
        } else {
            // The masks still hold init's defaults here, so this writes 0x003FFFFF and 0x8002 with
            // no blocks after them.
            writeCfOptions();
        }
    }

    /**
     * protect
     */
    protected void writeProtects() {
        // Only a byte value of exactly 1 sets a bit; any other value leaves it clear.
        int bitMask = 0;
        // Kind 43 maps to bit 0 and kind 44 to bit 1; e.g. kind 43 with value 1 and kind 44 with
        // value 0 give 0x0001.
        for (int i = 0; i < protects.size(); i++) {
            switch (((FormatValue) protects.get(i)).kind) {
                case 43:
                    if (((ByteFormat) protects.get(i)).byteValue == 1)
                        bitMask |= 0x0001;
                    break;
                case 44:
                    if (((ByteFormat) protects.get(i)).byteValue == 1)
                        bitMask |= 0x0002;
                    break;
                default:
            }
        }

        // The mask goes out as a 2-byte value.
        x.write((short) bitMask);
    }

    /**
     * Packs the fill style and both pattern colors into one 4-byte mask; kinds 3 and 4 reach this
     * list but fall to the default case and add no bits.
     */
    protected void writePatterns() {
        int bitMask1 = 0;

        for (int i = 0; i < patterns.size(); i++) {
            switch (((FormatValue) patterns.get(i)).kind) {
                case 0 :
                    {
                        ByteFormat bf = (ByteFormat) patterns.get(i);
                        // e.g. if the mapper returns 1 for the fill style and the foreground index
                        // maps to 10, the mask becomes (1 << 10) | (10 << 16) = 0xA0400.
                        IndexMapper xls97Obj = x.getFormatMgr();
                        // Fill style takes 6 bits from bit 10, foreground 7 bits from bit 16 and
                        // background 7 bits from bit 23.
                        int tableIndex = xls97Obj.fromBuiltinTable(bf.byteValue) & 0x3F;
                        // The 0x3F mask keeps the style inside bits 10 to 15 so it cannot spill
                        // into the foreground field.
                        bitMask1 |= (tableIndex << 10);
                    }
                    break;
                case 1 :
                    {
                        ColorFormat cf = (ColorFormat) patterns.get(i);

                        // Only mode 1 colors fit a 7-bit index; other colors stay zero here.
                        if (cf.color.mode == 1) {
                            IndexMapper xls97Obj = x.getFormatMgr();
                            int tableIndex = xls97Obj.lookupIndexTable(cf.color.index) & 0x7f;
                            bitMask1 |= (tableIndex << 16);
                        }
                    }
                    break;
                case 2 :
                    {
                        ColorFormat cf = (ColorFormat) patterns.get(i);

                        if (cf.color.mode == 1) {
                            IndexMapper xls97Obj = x.getFormatMgr();
                            int tableIndex = xls97Obj.lookupIndexTable(cf.color.index) & 0x7f;
                            // Background color occupies bits 23 to 29; the 0x7f mask keeps it from
                            // reaching bit 30.
                            bitMask1 |= (tableIndex << 23);



                        }

                    }
                    break;
                default:
            }
        }

        // Written as a whole int even when no field was set, in which case it is zero.
        x.write(bitMask1);
    }

    /**
     * Each kind ORs its fields into the masks, so a repeated kind merges bits instead of replacing
     * them; e.g. kind 8 with mapped style 1 and color index 8 gives bitMask1 = 1 | (8 << 16) =
     * 0x80001.
     */
    protected void writeBorders() {
        // Line styles take 4 bits each, colors 7 bits each, split across the two masks as the
        // shifts show.
        int bitMask1=0,bitMask2=0;

        for (int i = 0; i < borders.size(); i++) {
            switch (((FormatValue) borders.get(i)).kind) {
                case 6 :
                {
                    BorderFormat bf = (BorderFormat) borders.get(i);
                    IndexMapper xls97Obj = x.getFormatMgr();
                    // Kind 6 puts its style in bits 8 to 11 of bitMask1 and its color in bits 0 to
                    // 6 of bitMask2.
                    int tableIndex = xls97Obj.lookupLineStyle(bf.index) & 0x0F;
                    bitMask1 |= (tableIndex << 8);
                    if (bf.color.mode == 1) {
                        xls97Obj =x.getFormatMgr();
                        tableIndex = xls97Obj.lookupIndexTable(bf.color.index) & 0x7f;
                        bitMask2 |= tableIndex;
                    }
                    break;
                }
                case 7 :
                {
                    BorderFormat bf = (BorderFormat) borders.get(i);
                    IndexMapper xls97Obj = x.getFormatMgr();
                    // Kind 7 uses bits 12 to 15 for the style and bits 7 to 13 of bitMask2 for the
                    // color.
                    int tableIndex = xls97Obj.lookupLineStyle(bf.index) & 0x0F;
                    bitMask1 |= (tableIndex << 12);
                    if (bf.color.mode == 1) {
                        xls97Obj = x.getFormatMgr();
                        tableIndex = xls97Obj.lookupIndexTable(bf.color.index) & 0x7f;
                        bitMask2 |= (tableIndex << 7);
                    }
                }
                break;
                case 8 :
                {
                    BorderFormat bf = (BorderFormat) borders.get(i);
                    IndexMapper xls97Obj = x.getFormatMgr();
                    // Kind 8 uses bits 0 to 3 for the style and bits 16 to 22 of bitMask1 for the
                    // color.
                    int tableIndex = xls97Obj.lookupLineStyle(bf.index) & 0x0F;
                    bitMask1 |= tableIndex;
                    if (bf.color.mode == 1) {
                        xls97Obj = x.getFormatMgr();
                        tableIndex = xls97Obj.lookupIndexTable(bf.color.index) & 0x7f;
                        bitMask1 |= (tableIndex << 16);
                    }
                }
                break;
                case 9 :
                {
                    BorderFormat bf = (BorderFormat) borders.get(i);
                    IndexMapper xls97Obj = x.getFormatMgr();
                    // Kind 9 uses bits 4 to 7 for the style and bits 23 to 29 of bitMask1 for the
                    // color.
                    int tableIndex = xls97Obj.lookupLineStyle(bf.index) & 0x0F;
                    bitMask1 |= (tableIndex << 4);
                    if (bf.color.mode == 1) {
                        xls97Obj = x.getFormatMgr();
                        tableIndex = xls97Obj.lookupIndexTable(bf.color.index) & 0x7f;
                        bitMask1 |= (tableIndex << 23);
                    }
                }
                break;
                case 10 :
                {
                    BorderFormat bf = (BorderFormat) borders.get(i);
                    IndexMapper xls97Obj = x.getFormatMgr();
                    // Kind 10 is the only border whose style and color both land in bitMask2:
                    // style in bits 21 to 24, color in bits 14 to 20.
                    int tableIndex = xls97Obj.lookupLineStyle(bf.index) & 0x0F;
                    bitMask2 |= (tableIndex << 21);
                    if (bf.color.mode == 1) {
                        xls97Obj = x.getFormatMgr();
                        tableIndex = xls97Obj.lookupIndexTable(bf.color.index) & 0x7f;
                        bitMask2 |= (tableIndex << 14);
                    }
                }
                break;

                case 11 :
                case 12 :
                case 13 :
                   // Kinds 11 to 13 all set the same top bit, so any one of them is enough.
                   bitMask1 |= 0x80000000;
                    break;
                // Kind 14 sets bit 30; its value is not read, only its presence.
                case 14 :
                    bitMask1 |= 0x40000000;
                    break;
                default:
            }
        }

        // bitMask1 is written before bitMask2, so the second int carries the kind 6, 7 and 10
        // colors and the kind 10 style.
        x.write(bitMask1);
        x.write(bitMask2);
    }

    /**
     * Packs alignment fields into one int and then writes the kind 42 value as a second int; e.g.
     * kind 15 mapped to 2 plus kind 17 mapped to 90 gives 2 | (90 << 8) = 0x5A02.
     */
    protected void writeAlignments() {
        short extraGuts = 0;
        int bitmask = 0;

        for (int i = 0; i < alignments.size(); i++) {
            switch (((FormatValue) alignments.get(i)).kind) {
                case 15 :
                {
                    ByteFormat bf = (ByteFormat) alignments.get(i);
                    IndexMapper xls97Obj = x.getFormatMgr();
                    // Kind 15 fills bits 0 to 2, and kind 16 below fills bits 4 to 6, leaving bit
                    // 3 for kind 20.
                    int tableIndex = xls97Obj.fromBiffTable(bf.byteValue) & 7;
                    bitmask |= tableIndex;
                }
                break;
                case 16 :
                {
                    ByteFormat bf = (ByteFormat) alignments.get(i);
                    IndexMapper xls97Obj = x.getFormatMgr();
                    int tableIndex = xls97Obj.fromCompactTable(bf.byteValue) & 7;
                    bitmask |= (tableIndex << 4);
                }
                break;
                case 17 :
                {
                    ByteFormat bf = (ByteFormat) alignments.get(i);
                    IndexMapper xls97Obj = x.getFormatMgr();
                    // Kind 17 takes a full byte at bits 8 to 15.
                    int tableIndex = xls97Obj.normalizeShort((short) bf.byteValue) & 0xFF;
                    bitmask |= (tableIndex << 8);
                }
                break;
                case 20 :
                    if (((ByteFormat) alignments.get(i)).byteValue == 1)
                        bitmask |= (1 << 3);
                    break;
                case 21 :
                    if (((ByteFormat) alignments.get(i)).byteValue == 1)
                        bitmask |= (1 << 7);
                    break;
                case 22 :
                    if (((ByteFormat) alignments.get(i)).byteValue == 1)
                        bitmask |= (1 << 20);
                    break;
                case 23 :
                    if (((ByteFormat) alignments.get(i)).byteValue == 1)
                        bitmask |= (1 << 21);
                    break;
                case 18 :
                {
                    ShortFormat sf = (ShortFormat) alignments.get(i);
                    IndexMapper xls97Obj = x.getFormatMgr();
                    // Kind 18 is read as a short, unlike its neighbors, and fills bits 16 to 19.
                    int tableIndex = xls97Obj.normalizeShortAlt(sf.shortValue) & 15;
                    bitmask |= (tableIndex << 16);
                }
                break;
                case 19 :
                {
                    ByteFormat bf = (ByteFormat) alignments.get(i);
                    IndexMapper xls97Obj = x.getFormatMgr();
                    // Kind 19 keeps only two bits, placed at bits 22 and 23.
                    int tableIndex = xls97Obj.normalizeShort((short) bf.byteValue) & 0x0003;
                    bitmask |= (tableIndex << 22);
                }
                break;
                case 42 :
                    // If kind 42 occurs more than once, the last value wins.
                    extraGuts = ((ShortFormat) alignments.get(i)).shortValue;
                    break;
                default:
            }
        }

        x.write(bitmask);
        // The cast sign-extends the short, so a negative kind 42 value is written with its upper
        // bits set.
        x.write((int) extraGuts);
    }

    /**
     * Gathers font values from the list first, then writes them in a fixed layout regardless of
     * which kinds were present; kind 37 is sorted into fonts but has no case here, so it never
     * reaches the output.
     */
    protected void writeFonts() {
        int bitmask = 0,
            family = 0,
            charCode = 0,
            bold = -1;
        short dyHeight = 0,
            sss = 0,
            uls = 0;
        String name = null;

        // Each of these becomes false once its value is seen; they are written later as the 1 or 0
        // flags.
        boolean exs = true, exul = true, exsgc = true;
        // Starts with every optional style marked as missing; kinds 28 and 29 clear their bit even
        // when the style is off.
        int	              mask = 0x9A;
        ColorInfo fontColor = null;

        // gathering font informations
        for (int i = 0; i < fonts.size(); i++) {
            switch (((FormatValue) fonts.get(i)).kind) {
                case 5 :
                    fontColor = ((ColorFormat) fonts.get(i)).color;
                    break;
                case 24 :
                    name = ((StringFormat) fonts.get(i)).stringValue;
                    // An empty name is written like no name at all.
                    if (name != null && name.length() == 0) {
                        name = null;
                    }
                    break;
                case 25 :
                    dyHeight = ((ShortFormat) fonts.get(i)).shortValue;
                    exs = false;
                    break;
                case 26 :
                    // Only the low byte is kept, matching the single byte it is written as.
                    uls = (short) (((ShortFormat) fonts.get(i)).shortValue & 0x00FF);
                    exul = false;
                    break;
                case 27 :
                    sss = ((ShortFormat) fonts.get(i)).shortValue;
                    exsgc = false;
                    break;
                case 28 :
                    if (((ByteFormat) fonts.get(i)).byteValue == 1)
                        bitmask |= 0x02;
                    mask &= ~0x02;
                    break;
                case 29 :
                    if (((ByteFormat) fonts.get(i)).byteValue == 1)
                        bitmask |= 0x80;
                    mask &= ~0x80;
                    break;
                case 30 :
                case 31 :
                case 32 :
                case 33 :
                case 34 :
                    // Only the last of kinds 30 to 34 counts; byteValue is written below as a
                    // single byte.
                    charCode = ((ByteFormat) fonts.get(i)).byteValue;
                    break;
                case 35 :
                    family = ((ByteFormat) fonts.get(i)).byteValue;
                    break;
                case 36 :
                    bold = ((IntFormat) fonts.get(i)).intValue;
                    break;
                default:
            }
        }

        // the name area is always 63 bytes long
        if (name == null) {
            x.write((byte) 0);
            x.skip(63);
        } else {
            // The length byte counts characters, while the padding below counts encoded bytes, so
            // the two can differ for a multi-byte encoding.
            x.write((byte) name.length());
            int pos1 = x.getOffset();
            // pos1 and pos2 bracket the encoded name so its byte count can size the padding.
            x.writeUnicode(new LinkPath(name, null, -1, -1), x.getFileEncoding(), 1, false);
            int pos2 = x.getOffset();
            int rgch_len = pos2 - pos1;
            // The encoded name must fit in 63 bytes, or the skip count is negative.
            x.skip(63 - rgch_len);
        }
        x.write(bold);
        x.write((int) bitmask);
        x.write((short) dyHeight);
        x.write((short) sss);

        x.write((byte) uls);
        x.write((byte) family);
        x.write((byte) charCode);
        x.skip(1, 0);

        // write color index
        if (fontColor == null || fontColor.mode != 1) {
            // -1 marks a font color with no index form.
            x.write(-1);
        } else {
            IndexMapper xls97Obj = x.getFormatMgr();
            // Unlike the border and pattern colors, the mapped index is written in full with no
            // 7-bit mask.
            int tableIndex = xls97Obj.lookupIndexTable(fontColor.index);
            x.write((int) tableIndex);
        }

        // Four zero bytes follow the color index.
        x.skip(4, 0);

        // write validFontProps
        x.write((int) mask);

        // Each flag is 1 when the matching value was absent.
        x.write((int) (exsgc ? 1 : 0));
        x.write((int) (exul ? 1 : 0));
        x.write((int) (exs ? 1 : 0));

        x.skip(4, 0);

        // The trailing constants are written the same for every font block, whatever the input.
        x.write((int) 0x00000000);
        x.write((int) 0x7FFFFFFF);
        x.write((short) 0x0001);
    }

    /**
     * Writes each format value in list order; a kind 41 value becomes a single short.
     */
    protected void writeFormats() {
        for (int i = 0; i < formats.size(); i++) {
            switch (((FormatValue) formats.get(i)).kind) {
                case 38 :
                    String s = ((StringFormat) formats.get(i)).stringValue;

                    int pos1 = x.getOffset();
                    // Reserves 2 bytes for the length, patched once the string has been written;
                    // e.g. a string that encodes to 10 bytes stores 10 at pos1.
                    x.skip(2);
                    int pos2 = x.getOffset();

                    x.writeUnicode(new LinkPath(s, null, -1, -1), x.getFileEncoding(), 1, true);

                    int cch = (x.getOffset() - pos2);
                    x.write((short) cch, pos1);
                    break;
                case 41 :
                    // The shift moves the low byte of the format index into the high byte, and its
                    // high byte is lost in the short cast.
                    int ifmt = (((ShortFormat) formats.get(i)).shortValue) << 8;
                    // e.g. a shortValue of 0x00A4 becomes 0xA400; 0x01A4 also becomes 0xA400.
                    x.write((short) ifmt);
                    break;
                default:
            }
        }
    }

    /** Writes the 2-byte and 4-byte masks that indicate the formatting
     *  information.
     */
    protected void writeCfOptions() {
        // Call order matters: option1 and option2 are final only after setCfOptions.
        x.write((int) option1);
        // option1 goes out as 4 bytes and option2 as 2 bytes.
        x.write((short) option2);
    }

    /** Sets for all cfOptions by initial formatting informations.
     */
    protected void setCfOptions() {
        // None of these touch the same bit, so their order does not change the final masks.
        setCfFormatOptions();
        setCfFontOptions();
        setCfAlignmentOptions();
        setCfBordersOptions();
        setCfPatternOptions();
        setCfProtectOptions();
    }

    protected void setCfProtectOptions() {
        if (protects.size() > 0) {
            for (int i = 0; i < protects.size(); i++) {
                switch (((FormatValue) protects.get(i)).kind) {
                    case 43 :
                        // The flags start set, meaning not present; each value present clears its
                        // flag.
                        option1 &= ~0x100;
                        break;
                    case 44 :
                        option1 &= ~0x200;
                        break;
                    default://don't care
                }
            }
            // Bit 30 marks a protection block as present.
            option1 |= 0x40000000;
        }
    }

    protected void setCfPatternOptions() {
        if (patterns.size() > 0) {
            for (int i = 0; i < patterns.size(); i++) {
                switch (((FormatValue) patterns.get(i)).kind) {
                    case 1 :
                        // Kind 1 clears 0x20000, kind 2 clears 0x40000 and kind 0 clears 0x10000;
                        // kinds 3 and 4 change no flag but still set the present bit below.
                        option1 &= ~0x20000;
                        break;
                    case 2 :
                        option1 &= ~0x40000;
                        break;
                    case 0 :
                        option1 &= ~0x10000;
                        break;
                    default://don't care
                }
            }
            // Bit 29 is set whenever the pattern list is non-empty, which is enough for
            // writePatterns to run.
            option1 |= 0x20000000;
        }
    }

    protected void setCfBordersOptions() {
        if (borders.size() > 0) {
            for (int i = 0; i < borders.size(); i++) {
                switch (((FormatValue) borders.get(i)).kind) {
                    // Kinds 10 to 12 fall to the default case and leave option1's flags as they
                    // are.
                    case 6 :
                        option1 &= ~0x1000;
                        break;
                    case 7 :
                        option1 &= ~0x2000;
                        break;
                    case 8 :
                        option1 &= ~0x400;
                        break;
                    case 9 :
                        option1 &= ~0x800;
                        break;
                    case 13 :
                        option1 &= ~0x8000;
                        break;
                    case 14 :
                        option1 &= ~0x4000;
                        break;
                    default://don't care
                }
            }
            // Bit 28 marks a border block as present.
            option1 |= 0x10000000;
        }
    }

    protected void setCfAlignmentOptions() {
        if (alignments.size() > 0) {
            for (int i = 0; i < alignments.size(); i++) {
                switch (((FormatValue) alignments.get(i)).kind) {
                    case 15 :
                        // Each alignment kind clears one flag in the low byte, from 0x1 for kind
                        // 15 to 0x80 for kind 23.
                        option1 &= ~0x1;
                        break;
                    case 16 :
                        option1 &= ~0x2;
                        break;
                    case 17 :
                        option1 &= ~0x8;
                        break;
                    case 20 :
                        option1 &= ~0x4;
                        break;
                    case 21 :
                        option1 &= ~0x10;
                        break;
                    case 22 :
                        option1 &= ~0x40;
                        break;
                    case 23 :
                        option1 &= ~0x80;
                        break;
                    case 18 :
                        option1 &= ~0x20;
                        break;
                    case 19 :
                        // Clears bit 31, not a low flag as the other cases do.
                        option1 &= 0x7fffffff;
                        break;
                    default://don't care
                }
            }
            // Bit 27 marks an alignment block as present.
            option1 |= 0x8000000;
        }

    }

    protected void setCfFontOptions() {
        // Fonts clear no per-property flag here; writeFonts records which font values were present
        // in its own mask and flags.
        if (fonts.size() > 0)
            option1 |= 0x4000000;
    }

    protected void setCfFormatOptions() {
        if (formats.size() > 0) {
            for (int i = 0; i < formats.size(); i++) {
                switch (((FormatValue) formats.get(i)).kind) {
                    case 38 :
                        // Both format kinds clear the same 0x80000 flag, so either one is enough.
                        option1 &= ~0x80000;
                        option2 |= 0x1;
                        break;
                    case 41 :
                        option1 &= ~0x80000;
                        break;
                    default://don't care
                }
            }
            // Kind 38 values are never sorted into formats by initCellFormatProperties, so the
            // kind 38 branches are never taken.
            option1 |= 0x2000000;
        }
    }

    protected void init(DifferentialCellFormat cellFormats) {
        // Defaults mark every property as absent; setCfOptions clears a flag for each one present.
        option1 = 0x003FFFFF;
        // option2 starts at 0x8002, and only a kind 38 format ORs in 0x1.
        option2 = 0x00008002;

        if (cellFormats != null) {
            // A null set leaves the lists as they were from the previous call, though the null
            // path in write never reads them.
            initCellFormatProperties(cellFormats.iterator());
        }
    }

    /**
     * Clears the lists first so one writer can be reused; unknown kinds are dropped.
     */
    protected void initCellFormatProperties(Iterator i) {
        // Clearing first keeps values from an earlier call out of this one.
        formats.clear();
        fonts.clear();
        alignments.clear();
        borders.clear();
        patterns.clear();
        protects.clear();

        while (i.hasNext()) {
            FormatValue fv = (FormatValue) i.next();

            // Kinds 0 to 4 go to patterns, 5 and 24 to 37 to fonts, 6 to 14 to borders, 15 to 23
            // and 42 to alignments, 41 to formats, 43 and 44 to protects; all other kinds,
            // including 38 to 40, are dropped.
            switch (fv.kind) {
                case 0 :
                case 1 :
                case 2 :
                case 3 :
                case 4 :
                    // Kinds 3 and 4 make the pattern list non-empty, so a set holding only kind 3
                    // still writes a pattern mask, and that mask is 0.
                    patterns.add(fv);
                    break;
                case 5 :
                    fonts.add(fv);
                    break;
                case 6 :
                case 7 :
                case 8 :
                case 9 :
                case 10 :
                case 11 :
                case 12 :
                case 13 :
                case 14 :
                    borders.add(fv);
                    break;
                case 15 :
                case 16 :
                case 17 :
                case 18 :
                case 19 :
                case 20 :
                case 21 :
                case 22 :
                case 23 :
                    alignments.add(fv);
                    break;
                case 24 :
                case 25 :
                case 26 :
                case 27 :
                case 28 :
                case 29 :
                case 30 :
                case 31 :
                case 32 :
                case 33 :
                case 34 :
                case 35 :
                case 36 :
                case 37 :
                    fonts.add(fv);
                    break;
                case 41 :
                    formats.add(fv);
                    break;
                case 42 :
                    // Kind 42 joins alignments, and writeAlignments writes it as the second int.
                    alignments.add(fv);
                    break;
                case 43 :
                case 44 :
                    protects.add(fv);
                    break;
                default :// don't care
            }
        }
    }
}
