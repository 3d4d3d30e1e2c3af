package com.tf.cvchart.doc.rec.charttype;

import com.tf.cvchart.doc.BitFlagUtil;

/**
 * Chart type options holding a single enable flag.<br>
 * <br>
 */
public final class ChartTypeOptions extends ChartTypeRecord {

    /**
     * Only bit 0 (mask 1) is read or written here; a new instance starts at 0, so disabled.
     */
    public short flags;
    
    /**
     * constructor
     */
    public ChartTypeOptions() {
        this((short) 0);
    }

    /**
     * constructor
     * 
     * @param a_flags
     */
    private ChartTypeOptions(short a_flags) {
        flags = a_flags;
    }

    /**
     * is enable chart type options.
     * 
     * @return true if enable.
     */
    public boolean isEnabled() {
        return BitFlagUtil.isSet(flags, (short) 1, 0);
    }

    /**
     * enable chart type options.
     * 
     * @param a_flag
     */
    public void setEnabled(boolean a_flag) {
        flags = BitFlagUtil.set(flags, (short) 1, a_flag);
    }

    @Override
    public Object clone() {
        // The private constructor carries the current bits over, upper bits included.
        ChartTypeOptions option = new ChartTypeOptions(flags);

        return option;
    }
}
