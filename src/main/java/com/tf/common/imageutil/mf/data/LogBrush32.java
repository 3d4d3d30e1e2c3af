/*
 * Reads a 32-bit logical brush from a little-endian stream as style, colour reference and hatch,
 * in that order. The int casts make unsigned values above Integer.MAX_VALUE come out negative.
 */
package com.tf.common.imageutil.mf.data;

import com.tf.common.imageutil.mf.LittleEndianInputStream;

import java.io.IOException;

public class LogBrush32
{
    int lbStyle;
    MFColor lbColor;
    int lbHatch;

    public LogBrush32(LittleEndianInputStream leis) throws IOException
    {
        lbStyle = (int) leis.readUnsignedInt();
        lbColor = leis.readColorRef();
        lbHatch = (int) leis.readUnsignedInt();
    }

    public MFColor getLBColor()
    {
        return lbColor;
    }

    public int getLBHatch()
    {
        return lbHatch;
    }

    public int getLBStyle()
    {
        return lbStyle;
    }

}
