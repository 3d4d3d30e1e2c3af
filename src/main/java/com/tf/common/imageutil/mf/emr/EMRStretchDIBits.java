/*
 * Reads a stretch-DIB record and replays it with JDC.stretchDIBBits. load reads the fixed fields
 * in stream order, then always configures and loads the shared MetaBMP from the same stream.
 * Unlike EMRStretchBlt, it does not first check the offset and size fields. play passes the loaded
 * bitmap along with the destination and source rectangles.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.data.MFRect;
import com.tf.common.imageutil.mf.gdi.JDC;
import com.tf.common.imageutil.mf.gdi.MetaBMP;

import java.io.IOException;

/**
 *	This class reads and plays the
 *	EMF   StretchDIBits  EMR record.
 *
 */
public class EMRStretchDIBits extends EMRRecords {
    MFRect rclBounds;

    int xDest;
    int yDest;
    int xSrc;
    int ySrc;
    int cxSrc;
    int cySrc;
    int offBmiSrc;
    int cbBmiSrc;
    int offBitsSrc;
    int cbBitsSrc;
    int iUsageSrc;
    int dwRop;
    /**
     * In the stream, cxDest and cyDest come after dwRop and the source fields, yet play passes
     * them directly after xDest and yDest.
     */
    int cxDest;
    int cyDest;

    private MetaBMP bmp;

    public EMRStretchDIBits(MetaBMP bmp) {
        this.bmp = bmp;
    }
    
    /**
     * Declared final, so subclasses cannot change the read order or skip the bitmap load.
     */
    public final void load(LittleEndianInputStream in) throws IOException  {
        super.load(in);
        in.setLimit(this.getSize() - 8);
        
        rclBounds = in.readRectL();
        xDest = in.readDWORD();
        yDest = in.readDWORD();
        xSrc = in.readDWORD();
        ySrc = in.readDWORD();
        cxSrc = in.readDWORD();
        cySrc = in.readDWORD();
        offBmiSrc = in.readDWORD();
        cbBmiSrc = in.readDWORD();
        offBitsSrc = in.readDWORD();
        cbBitsSrc = in.readDWORD();
        iUsageSrc = in.readDWORD();
        dwRop = in.readDWORD();
        cxDest = in.readDWORD();
        cyDest = in.readDWORD();
        
        bmp.setBMPMeta(offBmiSrc, cbBmiSrc, offBitsSrc, cbBitsSrc, dwRop, false);
        bmp.setIUsageSrc(iUsageSrc);
        bmp.load(in);
        
        in.skipRemains();
    }

    public void play(JDC out) {
        out.stretchDIBBits(xDest, yDest, cxDest, cyDest, xSrc, ySrc, cxSrc, cySrc, bmp, dwRop);
    } 
}
