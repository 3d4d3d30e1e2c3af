/*
 * Reads a region record: a header of four 32-bit values and a bounding rectangle, followed by
 * nCount rectangles when the region is a rectangle list.
 */
package com.tf.common.imageutil.mf.data;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.gdi.GDIConstants;

import java.io.IOException;

public class RgnData implements GDIConstants
{
    int dwSize;
    int iType;
    int nCount;
    int nRgnSize;
    MFRect rcBound;
    MFRect[] region;

    public RgnData(LittleEndianInputStream leis, int nSize) throws IOException
    {
        dwSize = leis.readDWORD();
        iType = leis.readDWORD();
        nCount = leis.readDWORD();
        nRgnSize = leis.readDWORD();
        rcBound = leis.readRectL();
        // nSize caps the count before the array is allocated. For example, nSize 10 with nCount 11
        // throws, and so does any negative count.
        if (nCount < 0 || nCount > nSize)
        {
            throw new IOException("Invalid region count: " + nCount);
        }
        // For any type other than 1, the array keeps nCount null entries and no rectangle bytes
        // are consumed.
        region = new MFRect[nCount];
        // rectangle list regions
        if (iType == 1)
        {
            for (int i = 0; i < nCount; i++)
            {
                region[i] = leis.readRectL();
            }
        }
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

    public MFRect[] getRegion()
    {
        return region;
    }

    public MFRect getRegionBound()
    {
        return rcBound;
    }

    public int getRegionType()
    {
        return iType;
    }
}
