package com.tf.common.imageutil.mf.data;

import com.tf.common.imageutil.mf.LittleEndianInputStream;

import java.io.IOException;

/**
 * LOGPEN of EMR_CREATEPEN: the style, the width as a POINTL (only x counts) and the colour.
 */
public class LogPen
{
    int lopnStyle;
    MFPoint lopnWidth;
    MFColor lopnColor;

    public LogPen(LittleEndianInputStream leis) throws IOException
    {
        lopnStyle = leis.readDWORD();
        lopnWidth = leis.readPointL();
        lopnColor = leis.readColorRef();
    }

    public MFColor getLopnColor()
    {
        return lopnColor;
    }

    public int getLopnStyle()
    {
        return lopnStyle;
    }

    public int getLopnWidth()
    {
        return lopnWidth.x;
    }
}
