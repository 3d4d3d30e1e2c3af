/*
 * Keeps five on-off settings of a series format in the single flags word. Each getter and setter
 * reads or writes one bit through BitFlagUtil: 0x1 smoothing, 0x2 3-D bubbles, 0x4 shadow, 0x8
 * show value and 0x10 show percent. Series.hasShadow reads isArShadow.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.BitFlagUtil;
import com.tf.cvchart.doc.ChartDocBase;

/**
 * The 3-D series format (BIFF SerFmt): smoothed lines, bubbles in 3-D and shadow, and the parts a data label shows.
 */
public class DataLabelRecord extends ChartDocBase {

    /**
     * Starts at 0, so every setting reads as off until a setter turns it on.
     */
    public short flags;

    public boolean isSmoothed() {
        return BitFlagUtil.isSet(flags, (short) 0x1, 0);
    }

    public void setSmoothed(boolean on) {
        flags = BitFlagUtil.set(flags, (short) 0x1, on);
    }

    public boolean isBubbles3D() {
        return BitFlagUtil.isSet(flags, (short) 0x2, 1);
    }

    public void setBubbles3D(boolean on) {
        flags = BitFlagUtil.set(flags, (short) 0x2, on);
    }

    public boolean isArShadow() {
        return BitFlagUtil.isSet(flags, (short) 0x4, 2);
    }

    public void setArShadow(boolean on) {
        flags = BitFlagUtil.set(flags, (short) 0x4, on);
    }

    public boolean isShowValue() {
        return BitFlagUtil.isSet(flags, (short) 0x8, 3);
    }

    public void setShowValue(boolean on) {
        flags = BitFlagUtil.set(flags, (short) 0x8, on);
    }

    /**
     * The number passed with each mask is that mask's bit position; here 0x10 is bit 4.
     */
    public boolean isShowPercent() {
        return BitFlagUtil.isSet(flags, (short) 0x10, 4);
    }

    public void setShowPercent(boolean on) {
        flags = BitFlagUtil.set(flags, (short) 0x10, on);
    }
}
