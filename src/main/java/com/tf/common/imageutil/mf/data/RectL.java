package com.tf.common.imageutil.mf.data;

import com.tf.common.imageutil.mf.LittleEndianInputStream;

import java.io.IOException;

/**
 * RECTL of the EMF records: four signed 32-bit edges, read left, top, right, bottom.
 */
public class RectL extends MFRect
{
    public RectL(LittleEndianInputStream leis) throws IOException
    {
        super(leis.readDWORD(), leis.readDWORD(), leis.readDWORD(), leis.readDWORD());
    }
}
