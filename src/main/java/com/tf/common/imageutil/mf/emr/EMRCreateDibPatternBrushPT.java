package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.gdi.JDC;
import com.tf.common.imageutil.mf.gdi.MetaBMP;

import java.io.IOException;

/**
 * The bitmap holder is supplied by the caller and filled during load.
 */
public class EMRCreateDibPatternBrushPT extends EMRRecords {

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

    public EMRCreateDibPatternBrushPT(MetaBMP bmp) {
        this.bmp = bmp;
    }

    @Override
    public void load(LittleEndianInputStream lis) throws IOException {
        super.load(lis);

        lis.setLimit(getSize() - 8);

        ihBrush = lis.readDWORD();
        iUsage = lis.readDWORD();
        offBmi = lis.readDWORD();
        cbBmi = lis.readDWORD();
        offBits = lis.readDWORD();
        cbBits = lis.readDWORD();

        // Six DWORDs, 24 bytes, plus the 8-byte header make 32. Any gap before the bitmap info is
        // consumed so that bmp.load starts at offBmi.
        int restBytes = offBmi - 32;
        if (restBytes > 0) {
            lis.readByte(restBytes);
        }

        // The usage is set before load, so the bitmap reads its color table in the right format.
        bmp.setIUsageSrc(iUsage);
        bmp.load(lis);

        lis.skipRemains();
    }

    @Override
    public void play(JDC jdc) {
        jdc.createDibPatternBrushPt(ihBrush, bmp);
    }
}
