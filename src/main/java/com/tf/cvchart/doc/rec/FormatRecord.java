package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The automatic format of a chart element: its style number (5 is the uncustomized style) and
 * whether it is custom or enabled.
 */
public final class FormatRecord extends ChartDocBase {

    public byte style;

    public boolean custom;

    public boolean enabled;

    public FormatRecord(short style) {
        this(style, false, false);
    }

    public FormatRecord(short style, boolean custom, boolean enabled) {
        this.style = (byte) style;
        this.custom = custom;
        this.enabled = enabled;
    }

    /**
     * Returns whether the record has the given style.
     */
    public boolean matches(short style) {
        return this.style == style;
    }

    /**
     * Brings the record back to the uncustomized style 5.
     */
    public void reset() {
        style = (byte) 5;
        custom = false;
    }
}
