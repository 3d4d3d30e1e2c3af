package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The fill of a chart element (BIFF AreaFormat): colours, pattern and flags.
 */
public class AreaFormat extends ChartDocBase {

    public int foregroundColor;
    public int backgroundColor;
    public short pattern = 1;
    public boolean invertNegative;
    public boolean auto = true;
    public int foregroundColorIndex = -1;
    public int backgroundColorIndex = -1;

    /**
     * Returns an automatic solid fill.
     */
    public static AreaFormat createDefault() {
        return new AreaFormat();
    }
}
