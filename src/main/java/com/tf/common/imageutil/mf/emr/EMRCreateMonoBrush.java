package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.gdi.JDC;
import com.tf.common.imageutil.mf.gdi.MetaBMP;

import java.io.IOException;

/**
 * Unlike the DIB pattern brush, this class passes the offsets and sizes to the bitmap before
 * loading it.
 */
public class EMRCreateMonoBrush extends EMRRecords {

    MetaBMP bmp;

    /** Index of the brush object in the handle table. */
    int ihBrush;
    /** If iUsage equals DIB_RGB_COLORS, the color table is provided and consists of
     * an array of 32-bit RGB color values. 
     * If iUsage equals DIB_PAL_COLORS, the color table is a 16-bit integer index 
     * from a logical palette;*/
    int iUsage;
    /** Location of the metafile buffer relative to the start of this record */
    int offBmi;
    /** Size, in bytes, of the metafile buffer for the packed bitmap information
        BITMAPINFOHEADER structure */
    int cbBmi;
    /** Location of the packed bitmap bit data, in bytes, relative to the beginning 
        of this record data*/
    int offBits;
    /** Size, in bytes, of the packed bitmap bit data buffer*/
    int cbBits;

    int size, rest;

    public EMRCreateMonoBrush(MetaBMP bmp) {
        this.bmp = bmp;
    }

    @Override
    public void load(LittleEndianInputStream lis) throws IOException {
        super.load(lis);

        // Body length without the 8-byte header; 24 of these bytes are the fixed fields.
        size = getSize() - 8;
        lis.setLimit(size);

        ihBrush = lis.readDWORD();
        iUsage = lis.readDWORD();
        offBmi = lis.readDWORD();
        cbBmi = lis.readDWORD();
        offBits = lis.readDWORD();
        cbBits = lis.readDWORD();

        // Gap between the fixed fields, which end at byte 32, and the bitmap info. It is skipped
        // in whole DWORDs, so a remainder of 1 to 3 bytes is not consumed here. For example,
        // offBmi 40 skips 2 DWORDs.
        rest = offBmi - 32;
        if (rest > 0) {
            int count = rest / 4;
            for (int i = 0; i < count; i++) {
                lis.readDWORD();
            }
        }

        // Only loads a bitmap when the body holds more than the 24 fixed bytes; otherwise bmp is
        // left unloaded.
        if (size > 24) {
            bmp.setBMPMeta(offBmi, cbBmi, offBits, cbBits, true);
            bmp.setIUsageSrc(iUsage);
            bmp.load(lis);
        }

        lis.skipRemains();
    }

    @Override
    public void play(JDC jdc) {
        jdc.createMonoBrush(ihBrush, bmp);
    }
}
