/*
 * Static helpers that append common BIFF structures to an XlsWriter: a future-record header with
 * an optional cell range, several color encodings, gradient stops and conditional-format threshold
 * values. Type 2 colors are reordered from ARGB to ABGR in gradient stops and CF colors. Type 1
 * colors in XF properties are resolved through the theme index map and the book's color table.
 */
package com.tf.calc.filter.xls;

import com.tf.cvcalc.doc.Datum;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.format.ScaledRef;
import com.tf.spreadsheet.doc.util.ColorInfo;
import com.tf.spreadsheet.filter.biff.IndexMapper;

public class RecordUtil {
    static final public void writeFutureRecord
        (XlsWriter writer, int sid, int options, CellRange ref) {
        writer.write((short) sid);
        writer.write((short) options);

        // A null range writes 8 zero bytes in place of the four range shorts, so the header keeps
        // its length.
        if (ref != null) {
            writer.write((short) ref.firstRow);
            writer.write((short) ref.lastRow);
            writer.write((short) ref.firstCol);
            writer.write((short) ref.lastCol);
        } else {
            writer.skip(8, 0x0);
        }
    }

    static final public void writeFullColorExt(XlsWriter writer, ColorInfo ci) {
        writer.write((short) ci.type);
        writer.write((short) ci.tint);
        writer.write(ci.value);
	        writer.skip(8, 0);
    }

	    static final public void writeXFPropColor(XlsWriter writer, ColorInfo ci) {
	        // Packs one word: bit 0 set, type in bits 1 to 7, the mapped theme index in bits 8 to
	        // 15 for type 1, and the tint's low 16 bits in bits 16 to 31. Example: type 2 with
	        // tint 0 gives 5.
	        int cv = (ci.type & 0x7f) << 1 | 1;
	        if (ci.type == 1) {
	            writer.getFormatMgr();
	            cv |= (IndexMapper.mapThemeIndex(ci.value) & 0xff) << 8;
	        }
	        cv |= ((int) ci.tint & 0xffff) << 16;
	        writer.write(cv);
	        
	        int c = ci.value;
	        if (ci.type == 1)
	            c = writer.getBook().getFormatTable().lookupColor((byte) ci.value);
	        writer.write(c);
    }

    /**
     * Swaps the red and blue bytes and keeps alpha and green: 0xFF112233 becomes 0xFF332211.
     */
    static final private int argb2abgr(int n) {
		return (((n>>24) & 0xff)<<24)    // a
		     | (((n) & 0xff)<<16)    // b
		     | (((n>>8) & 0xff)<<8)    // g
		     | ((n>>16) & 0xff); // r
	}

    static final public void writeXFPropGradientStop(XlsWriter writer, ScaledRef sr) {
        ColorInfo ci = sr.color;
        writer.write((short) ci.type);
        int c = ci.value;
        if (ci.type == 2)
            c = argb2abgr(c);
        writer.write(c);
        writer.write(sr.position);
        writer.write(ci.tint);
    }

    static final public void writeCFColor(XlsWriter writer, ColorInfo ci) {
        int type = ci.type;
        writer.write(type);
        int c = ci.value;
        if (type == 2)
            c = argb2abgr(c);
        writer.write(c);
        writer.write(ci.tint);
    }

    static final public void writeCFValueObject(XlsWriter writer, Datum thresh) {
        // Types 8 and 9 are written as 2 and 3, and every other type passes through unchanged.
        int type = thresh.type;
        switch (type) {
        case 8:
            type = 2; break;
        case 9:
            type = 3; break;
        }

        writer.write((byte) type);

        byte[] m = writer.convertCfFormaula(thresh.formula);
        int l = (m != null) ? m.length : 0;
        writer.write((short) l);

        // Type 1 writes the value only when there are no formula bytes, 2 and 3 write the formula
        // if there is one, and 7 throws IllegalStateException without a formula. Other types write
        // nothing after the length.
        switch (type) {
        case 1:
            if (l == 0) {
                writer.write(thresh.value);
                break;
            }
            writer.write(m);
            break;

        case 2:
        case 3:
            if (l > 0)
                writer.write(m);
            break;

        // Types 4 and 5 write the formula if there is one, otherwise the value.
        case 4:
        case 5:
            if (l > 0)
                writer.write(m);
            else
                writer.write(thresh.value);
            break;

        case 7:
            if (l == 0)
                throw new IllegalStateException();
            writer.write(m);
            break;
        }
    }
}
