/*
 * Reads the fixed part of an EMR text record from a little-endian stream and exposes each field
 * through a getter. The fields are read in order: reference point, character count, string offset,
 * options, clipping rectangle and dx offset.
 */
package com.tf.common.imageutil.mf.data;

import com.tf.common.imageutil.mf.LittleEndianInputStream;

import java.io.IOException;

public class EmrText
{
    MFPoint ptlReference;
    int nChars;
    int offString;
    int fOptions;
    MFRectF rcl;
    int offDx;

    /**
     * Only the two offsets are kept here; the text and the spacing values they point to are not
     * read by this constructor.
     */
    public EmrText(LittleEndianInputStream leis) throws IOException
    {
        ptlReference = leis.readPointL();
        nChars = leis.readDWORD();
        offString = leis.readDWORD();
        fOptions = leis.readDWORD();
        rcl = leis.readRect2DDoubleL();
        offDx = leis.readDWORD();
    }

    public MFRectF getClippingRectL()
    {
        return rcl;
    }

    public int getFOptions()
    {
        return fOptions;
    }

    public int getNChars()
    {
        return nChars;
    }

    public int getOffDx()
    {
        return offDx;
    }

    public int getOffString()
    {
        return offString;
    }

    public MFPoint getPtLReference()
    {
        return ptlReference;
    }

}
