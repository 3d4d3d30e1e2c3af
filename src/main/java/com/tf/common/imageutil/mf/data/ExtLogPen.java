package com.tf.common.imageutil.mf.data;

import com.tf.common.imageutil.mf.LittleEndianInputStream;

import java.io.IOException;

/**
 * EXTLOGPEN of EMR_EXTCREATEPEN: style, width, brush style, colour, hatch and the user dash
 * entries that follow (elpNumEntries DWORDs).
 */
public class ExtLogPen
{
    int elpPenStyle;
    int elpWidth;
    int elpBrushStyle;
    MFColor elpColor;
    int elpHatch;
    float[] elpStyleEntry;

    public ExtLogPen(LittleEndianInputStream leis) throws IOException
    {
        elpPenStyle = leis.readDWORD();
        elpWidth = leis.readDWORD();
        elpBrushStyle = leis.readDWORD();
        elpColor = leis.readColorRef();
        elpHatch = leis.readDWORD();
        int count = leis.readDWORD();
        // the entries must fit in what is left of the record
        if (count < 0 || count > leis.getRemains() / 4)
        {
            throw new IOException("Invalid dash entry count: " + count);
        }
        if (count > 0)
        {
            elpStyleEntry = new float[count];
            for (int i = 0; i < count; i++)
            {
                elpStyleEntry[i] = leis.readDWORD();
            }
        }
    }

    public MFColor getELPenColor()
    {
        return elpColor;
    }

    public int getELPenHatch()
    {
        return elpHatch;
    }

    /**
     * The user dash entries (lengths of dashes and gaps), or null when the pen has none.
     */
    public float[] getELPenNumEntry()
    {
        return elpStyleEntry;
    }

    public int getELPenStyle()
    {
        return elpPenStyle;
    }

    public int getELPenWidth()
    {
        return elpWidth;
    }
}
