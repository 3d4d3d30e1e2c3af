/*
 * Holds a 16-bit flags word whose four low bits are exposed as separate boolean flags, plus a
 * drawing order value. Each isFlagNSet/setFlagN pair reads or rewrites one mask bit of flags
 * through BitFlagUtil, and clone copies both fields into a new record.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.BitFlagUtil;
import com.tf.cvchart.doc.ChartDocBase;

/**
 * Chart Flags <br>
 * 
 * This record stores 4 miscellaneous flag bits for a chart.<br>
 * <br>
 */
public final class ChartFlagsRecord extends ChartDocBase {

    public short flags;

    /** The drawing order of the chart group (BIFF ChartFormat icrt). */
    public short drawingOrder;

    public ChartFlagsRecord() {
        // 0x000f has the bits for masks 1, 2, 4 and 8 set, so a new record starts with all four
        // flags on.
        flags = (short) 0x000f;
    }

    @Override
    public boolean equals(Object a_object) {
        // Equality looks only at flags; drawingOrder is not compared.
        return ((ChartFlagsRecord) a_object).flags == flags;
    }

    // bit field
    public boolean isFlag1Set() {
        return BitFlagUtil.isSet(flags, (short) 1, 0);
    }

    public void setFlag1(boolean a_flag) {
        flags = BitFlagUtil.set(flags, (short) 1, a_flag);

    }

    public boolean isFlag2Set() {
        return BitFlagUtil.isSet(flags, (short) 2, 1);
    }

    public void setFlag2(boolean a_flag) {

        flags = BitFlagUtil.set(flags, (short) 2, a_flag);
    }

    public boolean isFlag4Set() {
        return BitFlagUtil.isSet(flags, (short) 4, 2);
    }

    public void setFlag4(boolean a_flag) {

        flags = BitFlagUtil.set(flags, (short) 4, a_flag);
    }

    public boolean isFlag8Set() {
        return BitFlagUtil.isSet(flags, (short) 8, 3);
    }

    public void setFlag8(boolean a_flag) {

        flags = BitFlagUtil.set(flags, (short) 8, a_flag);

    }

    @Override
    public Object clone() {
        ChartFlagsRecord record = new ChartFlagsRecord();
        // Both fields are copied, including drawingOrder, which equals ignores.
        record.flags = this.flags;
        record.drawingOrder = this.drawingOrder;
        return record;
    }
}
