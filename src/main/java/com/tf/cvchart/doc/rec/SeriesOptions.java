/*
 * Keeps date axis settings in public fields with no logic of their own; since all eight automatic
 * flags start true, a new instance leaves bounds, units, base and crossing automatic.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The date axis settings (BIFF AxcExt): bounds, units and their automatic flags.
 */
public class SeriesOptions extends ChartDocBase {

    public int minimum;
    public int maximum;
    public int majorUnit = 1;
    public short majorUnitType;
    public int minorUnit = 1;
    public short minorUnitType;
    public short baseUnit;
    public int crossDate;
    public boolean autoMinimum = true;
    public boolean autoMaximum = true;
    public boolean autoMajor = true;
    public boolean autoMinor = true;
    public boolean dateAxis;
    public boolean autoBase = true;
    public boolean autoCross = true;
    public boolean autoDate = true;

    public SeriesOptions() {
    }

    /**
     * Only dateAxis is set here; all other fields keep their defaults.
     */
    public SeriesOptions(boolean dateAxis) {
        this.dateAxis = dateAxis;
    }
}
