/*
 * Mutable holder for a scale value, its unit and three flags for automatic minimum, automatic
 * maximum and logarithmic scaling.
 */
package com.tf.cvchart.doc.rec.charttype;

/**
 * ChartTypeScaling.<br>
 * <br>
 * 
 */
public final class ChartTypeScaling extends ChartTypeRecord {

    public short scale;

    public short scaleUnit;

    public boolean autoMinimum;

    public boolean autoMaximum;

    public boolean logScale;

    /**
     * Leaves every field at its Java default: zero scale and unit, all flags false.
     */
    public ChartTypeScaling() {
    }

    public ChartTypeScaling(short a_size, short a_unit) {
        // The given scale and unit are kept, with all flags false.
        this(a_size, a_unit, false, false, false);
    }

    private ChartTypeScaling(short a_size, short a_unit, boolean a_auto_min, boolean a_auto_max, boolean a_log) {
        scale = a_size;
        scaleUnit = a_unit;
        autoMinimum = a_auto_min;
        autoMaximum = a_auto_max;
        logScale = a_log;
    }

    @Override
    public Object clone() {
        // All five fields go through the private constructor, so the copy keeps the flags that the
        // public two-argument constructor would reset to false.
        ChartTypeScaling scaling = new ChartTypeScaling(scale, scaleUnit, autoMinimum, autoMaximum, logScale);

        return scaling;
    }

}
