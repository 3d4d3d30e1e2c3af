package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.BitFlagUtil;
import com.tf.cvchart.doc.ChartDocBase;

/**
 * The tick marks and labels of an axis (BIFF Tick): kinds, label position, colour and rotation.
 */
public class ShapeFormat extends ChartDocBase {

    public byte majorType = 2;
    public byte minorType;
    public byte labelPosition = 3;
    public byte backgroundMode = 1;
    public int color;
    public int colorIndex = -1;
    public short rotation;
    public boolean autoColor = true;
    public boolean autoBackground = true;
    public boolean autoRotation = true;

    /**
     * Returns the flags word: automatic colour (bit 0), background (bit 1) and rotation (bit 5).
     */
    public short getFlags() {
        short flags = 0;
        flags = BitFlagUtil.set(flags, (short) 0x1, autoColor);
        flags = BitFlagUtil.set(flags, (short) 0x2, autoBackground);
        flags = BitFlagUtil.set(flags, (short) 0x20, autoRotation);
        return flags;
    }
}
