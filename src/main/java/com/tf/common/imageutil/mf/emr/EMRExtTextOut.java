package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.LittleEndianSerializable;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.data.MFPoint;
import com.tf.common.imageutil.mf.data.MFRectF;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

/**
 * EMR_EXTTEXTOUTA and EMR_EXTTEXTOUTW records, read in this order:
 * [DWORD] nSize
 * [RECTL] rclBounds
 * [DWORD] iGraphicsMode
 * [FLOAT] exScale
 * [FLOAT] eyScale
 * [POINTL] emrtext.ptlReference
 * [DWORD] emrtext.nChars
 * [DWORD] emrtext.offString
 * [DWORD] emrtext.fOptions
 * [RECTL] emrtext.rcl
 * [DWORD] emrtext.offDx
 * [var]	 emrtext data
 */
public final class EMRExtTextOut implements MetaFileRecord, LittleEndianSerializable {
    private MFRectF bound = new MFRectF(0.0F, 0.0F, 1.0F, 1.0F);        /* inclusive-inclusive bounds in device units */
    private MFPoint reference = new MFPoint(0, 0);
    private int stringOffset;
    private int options;                 /* ETO-BIT "OR" options 
										  ETO_OPAQUE			0x02
										  ETO_CLIPPED			0x04
										  ETO_GLYPH_INDEX		0x10
										  ETO_RTLREADING		0x80
										  ETO_NUMERICSLOCAL		0x0400
										  ETO_NUMERICSLATIN		0x0800
										  ETO_IGNORELANGUAGE	0x1000
										  ETO_PDY				0x2000
										 */
    private MFRectF clip = new MFRectF(0.0F, 0.0F, 1.0F, 1.0F);        /* clipping and/or opaquing rect. Not used. */
    
    private String text;                        /* Field string to display <WCHAR>*/
    private byte[] rawData;                        /* Field string to display <byte> */
    
    /**
     * Record type number; 84 selects the wide-character path, anything else is read as single-byte
     * text.
     */
    private int type;
    
    public EMRExtTextOut(int type) {
        this.type = type;
    }
    
    public final void load(LittleEndianInputStream is) throws IOException {
        // Unlike the EMRRecords subclasses, this class reads nSize itself, so the stream must sit
        // just past the type field.
        int size = is.readInt();
        is.setLimit(size - 8);            // nSize
        bound.left = is.readInt();        // rclBounds
        bound.top = is.readInt();
        bound.right = is.readInt();
        bound.bottom = is.readInt();
        is.readInt();                        // iGraphicMode
        is.readFloat();                      // exScale
        is.readFloat();                      // eyScale
        reference.x = is.readInt();          // ptlReference
        reference.y = is.readInt();
        int count = is.readInt();            // nChars
        stringOffset = is.readInt();         // offString
        options = is.readInt();              // fOptions
        clip.left = is.readInt();            // rclClip
        clip.top = is.readInt();
        clip.right = is.readInt();
        clip.bottom = is.readInt();
        is.readInt();                        // dxOffset
        // Bounds nChars by the record size before allocating, so a corrupt count cannot request a
        // huge array; zero yields an empty string or array.
        if (count < 0 || count > size) {
            throw new IOException("Invalid character count: " + count);
        }
                
        // 84 is EMR_EXTTEXTOUTW
        if (type == 84) {
            // Each wide character is two little-endian bytes; swapping them into big-endian order
            // lets the UTF-16 decoder, which defaults to big-endian without a BOM, read them. For
            // example 0x41 0x00 becomes 0x00 0x41, giving "A".
            byte[] strAry = new byte[count * 2];
            for (int i = 0; i < count; i++) {
                strAry[2 * i + 1] = is.readByte();
                strAry[2 * i] = is.readByte();
            }
            text = new String(strAry, "UTF-16");
        // otherwise EMR_EXTTEXTOUTA
        } else {
            rawData = new byte[count];
            is.readByteArray(rawData);
        }
        
        // Discards padding and the optional spacing array, so the next record starts on its
        // boundary.
        is.skipRemains();
    }

    @Override
    public final void play(JDC jdc) {
        if (this.type == 84) {
            // Only the reference point, options and bounds reach the device context; the clip
            // rectangle and scales are read but not passed.
            jdc.extTextOut(reference.x, reference.y, text, options, bound);
        } else {
            jdc.extTextOut(reference.x, reference.y, rawData, options, bound);
        }
    }
}
