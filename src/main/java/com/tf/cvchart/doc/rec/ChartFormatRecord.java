package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.BitFlagUtil;
import com.tf.cvchart.doc.ChartDocBase;

/**
 * The chart sheet's properties (BIFF ShtProps): its flag bits and how blank cells are plotted.
 */
public final class ChartFormatRecord extends ChartDocBase {

    /** Series are allocated by hand: the chart combines several chart types. */
    private static final short COMPOUND = 0x0001;

    /** Only visible cells are plotted. */
    private static final short PLOT_VISIBLE_ONLY = 0x0002;

    /** The plot area is always laid out automatically. */
    private static final short AUTO_SCALE = 0x0010;

    public short flags;

    /** 0: blank cells leave a gap, 1: they count as zero, 2: the line goes across them. */
    public byte blankMode;

    public ChartFormatRecord() {
        flags = PLOT_VISIBLE_ONLY;
    }

    public boolean isCompound() {
        return BitFlagUtil.isSet(flags, COMPOUND, 0);
    }

    public void setCompound(boolean a_flag) {
        flags = BitFlagUtil.set(flags, COMPOUND, a_flag);
    }

    public boolean isAutoScale() {
        return BitFlagUtil.isSet(flags, AUTO_SCALE, 4);
    }

    public void setAutoScale(boolean a_flag) {
        flags = BitFlagUtil.set(flags, AUTO_SCALE, a_flag);
    }
}
