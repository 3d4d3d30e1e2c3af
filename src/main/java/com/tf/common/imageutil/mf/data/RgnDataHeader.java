/*
 * Reads only the header of a region record: size, type, count, region size and bounding rectangle,
 * in that order. The rectangles that follow are not read.
 */
package com.tf.common.imageutil.mf.data;

import com.tf.common.imageutil.mf.LittleEndianInputStream;

import java.io.IOException;

public class RgnDataHeader
{
    int dwSize;
    int iType;
    int nCount;
    int nRgnSize;
    RectL rcBound;

    public RgnDataHeader(LittleEndianInputStream leis) throws IOException
    {
        dwSize = leis.readDWORD();
        iType = leis.readDWORD();
        nCount = leis.readDWORD();
        nRgnSize = leis.readDWORD();
        // The bound is parsed by the stream constructor of RectL, unlike RgnData, which uses
        // readRectL and MFRect.
        rcBound = new RectL(leis);
    }

    public int getDWSize()
    {
        return dwSize;
    }

    public int getNCount()
    {
        return nCount;
    }

    public int getNRgnSize()
    {
        return nRgnSize;
    }

    public RectL getRegionBound()
    {
        return rcBound;
    }

    public int getRegionType()
    {
        return iType;
    }

}
