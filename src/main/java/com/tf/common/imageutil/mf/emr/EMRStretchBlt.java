/*
 * Reads a stretch-blit record and replays it through one of two JDC.stretchBlt overloads. load
 * reads the fixed fields in stream order. Only when the four bitmap offset and size fields are all
 * nonzero does it configure the shared MetaBMP and let it read the bitmap from the same stream.
 * play repeats that same test: with a bitmap it passes the MetaBMP, and otherwise it passes the
 * source background color instead.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.data.MFColor;
import com.tf.common.imageutil.mf.data.MFRect;
import com.tf.common.imageutil.mf.data.Xform;
import com.tf.common.imageutil.mf.gdi.JDC;
import com.tf.common.imageutil.mf.gdi.MetaBMP;

import java.io.IOException;

/**
 *	This class reads and plays the
 *	EMF StretchBlt  EMR record.
 *
 */
public class EMRStretchBlt extends EMRRecords {
    
    MFRect rclBounds;
    int xDest;
    int yDest;
    int cxDest;
    int cyDest;
    int dwRop;
    int xSrc;
    int ySrc;
    Xform xformSrc;
    MFColor crBkColorSrc;
    int iUsageSrc;
    int offBmiSrc;
    int cbBmiSrc;
    int offBitsSrc;
    int cbBitsSrc;
    int cxSrc;
    int cySrc;
    /**
     * Supplied by the constructor and filled in by load; play later hands this same object to JDC.
     */
    MetaBMP bmp;
    
    public EMRStretchBlt(MetaBMP metaBMP) { 
        this.bmp = metaBMP;
    }
    
    
    public void load(LittleEndianInputStream in)  throws IOException  {
        super.load(in);
        in.setLimit(this.getSize() - 8);
        
        rclBounds = in.readRectL();
        xDest = in.readDWORD();
        yDest = in.readDWORD();
        cxDest = in.readDWORD();
        cyDest = in.readDWORD();
        dwRop = in.readDWORD();
        xSrc = in.readDWORD();
        ySrc = in.readDWORD();
        xformSrc = new Xform(in);
        crBkColorSrc = in.readColorRef();
        iUsageSrc = in.readDWORD();
        offBmiSrc = in.readDWORD();
        cbBmiSrc = in.readDWORD();
        offBitsSrc = in.readDWORD();
        cbBitsSrc = in.readDWORD();
        cxSrc = in.readDWORD();
        cySrc = in.readDWORD();
        
        // a source bitmap is present only when all offsets and sizes are set
        if (offBmiSrc != 0 && cbBmiSrc !=0 && offBitsSrc !=0 && cbBitsSrc != 0) { 
            // The metadata and usage value are set before bmp.load, which then reads from the same
            // stream that was limited above.
            bmp.setBMPMeta(offBmiSrc, cbBmiSrc, offBitsSrc, cbBitsSrc, dwRop, false);
            bmp.setIUsageSrc(iUsageSrc);
            bmp.load(in);
        }
        in.skipRemains();
    }
    
    public void play(JDC out) { 
        if( offBmiSrc != 0 && cbBmiSrc !=0 && offBitsSrc !=0 && cbBitsSrc != 0 ) {
            out.stretchBlt(xDest, yDest, cxDest, cyDest, xSrc, ySrc, cxSrc, cySrc, bmp, dwRop);  
        }else{
            // Reached when any of the four fields is zero, for example cbBitsSrc = 0. In that case
            // no bitmap was loaded, so crBkColorSrc and dwRop are passed in its place.
            out.stretchBlt(xDest, yDest, cxDest, cyDest, xSrc, ySrc, cxSrc, cySrc, dwRop, crBkColorSrc);
        }
    }    
}
