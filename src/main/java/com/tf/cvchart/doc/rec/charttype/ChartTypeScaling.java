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
     * All fields stay at Java defaults: scale 0, unit 0, every flag false.
     */
    public ChartTypeScaling() {
    }

    public ChartTypeScaling(short a_size, short a_unit) {
        // Both arguments are ignored; the result is always scale 100, unit 1, with all flags
        // false.
        this((short) 100, (short) 1, false, false, false);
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
        // The private constructor copies all five fields, so the clone does not get the 100/1
        // defaults.
        ChartTypeScaling scaling = new ChartTypeScaling(scale, scaleUnit, autoMinimum, autoMaximum, logScale);

        return scaling;
    }

}
