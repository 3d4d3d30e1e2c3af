/*
 * Keeps a flags word in which only mask bit 1 is read or written, as an enabled switch; clone
 * passes the whole word on, so any other bits are copied too.
 */
package com.tf.cvchart.doc.rec.charttype;

import com.tf.cvchart.doc.BitFlagUtil;

public final class ChartTypeSimpleOptions extends ChartTypeRecord {

    public short flags;

    public ChartTypeSimpleOptions() {
        // Starts with flags zero, so no bit is set.
        this((short) 0);
    }

    private ChartTypeSimpleOptions(short a_flags) {
        flags = a_flags;
    }

    public boolean isEnabled() {
        return BitFlagUtil.isSet(flags, (short) 1, 0);
    }

    public void setEnabled(boolean a_flag) {
        flags = BitFlagUtil.set(flags, (short) 1, a_flag);
    }

    @Override
    public Object clone() {
        ChartTypeSimpleOptions option = new ChartTypeSimpleOptions(flags);

        return option;
    }
}
