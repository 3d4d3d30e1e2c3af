/*
 * Reads an alpha-blend record in layout order. It takes the bounds, the destination rectangle, a
 * raster-operation value and the source origin. It then reads the source transform and background
 * color, followed by the usage value, the offsets and sizes of the source bitmap header and bits,
 * and finally the source width and height.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.data.MFColor;
import com.tf.common.imageutil.mf.data.MFRect;
import com.tf.common.imageutil.mf.data.Xform;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public class EMRAlphaBlend extends EMRRecords {

    MFRect rclBounds;
    int xDest, yDest, cxDest, cyDest;
    int dwRop;
    int xSrc, ySrc;
    Xform xformSrc;
    MFColor crBkColorSrc;
    int iUsageSrc;

    int offBmiSrc;
    int cbBmiSrc;
    int offBitsSrc;
    int cbBitsSrc;
    int cxSrc, cySrc;
    
    @Override
    public void load(LittleEndianInputStream lis) throws IOException {
        super.load(lis);
        // The limit is the record size minus the 8 header bytes that super.load has already
        // consumed, which keeps the field reads inside this record.
        lis.setLimit(getSize() - 8);
        rclBounds = lis.readRectL();
        xDest = lis.readInt();
        yDest = lis.readInt();
        cxDest = lis.readInt();
        cyDest = lis.readInt();

        dwRop = lis.readInt();
        xSrc = lis.readInt();
        ySrc = lis.readInt();

        xformSrc = new Xform(lis);
        crBkColorSrc = lis.readColorRef();

        iUsageSrc = lis.readDWORD();
        offBmiSrc = lis.readDWORD();
        cbBmiSrc = lis.readDWORD();
        offBitsSrc = lis.readDWORD();
        cbBitsSrc = lis.readDWORD();
        cxSrc = lis.readInt();
        cySrc = lis.readInt();
        // Discards whatever is left of this record within the limit, so the stream stays on the
        // start of the next record.
        lis.skipRemains();
    }
    
    @Override
    public void play(JDC jdc) {
        System.err.println("Not implemented yet");
    }
}
