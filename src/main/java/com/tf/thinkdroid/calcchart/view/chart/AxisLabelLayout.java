/*
 * Works out how much room an axis needs for its labels by projecting measured text lengths through
 * the inherited rotation, given in degrees, and relies on the ChartRenderer passed in for all text
 * measurement.
 */
package com.tf.thinkdroid.calcchart.view.chart;

import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.abs.LabelLayout;
import com.tf.spreadsheet.doc.format.ColorPalette;
import com.tf.spreadsheet.doc.format.FontSet;

public final class AxisLabelLayout extends LabelLayout {
    private ChartRenderer chart;

    @Override
    public final float getLabelWidth(int axisGroup) {
        float   size;
        Double  angle;
        // Converts degrees to radians, so a rotation of 90 gives a sine of 1 and the full measured
        // length counts as width.
        angle           =   (rotation * Math.PI) / 180;
        size            =   (float)(Math.sin(angle) * chart.measureText(axisGroup, DismissListener.SAMPLE_TEXT));
        return size     +   ((float)(Math.sin(angle) * chart.measureLabels(null, axisGroup, true, false)));
    }

    @Override
    public final float getLabelHeight(int axisGroup) {
        int     length;
        Double  angle;
        float   height;
        angle   =   (rotation * Math.PI) / 180;
        
        height  =   0;
        if (angle < 90) {
            height  =   (float)(Math.cos(angle) * chart.measureText(axisGroup, DismissListener.SAMPLE_TEXT));
        }
        
        length      =   chart.measureText(axisGroup, "M");
        // Adds a gap of a fifth of the width of "M", never less than 6: an "M" 40 wide gives 8,
        // while one 20 wide gives 4, which is raised to 6.
        float slant =   Math.max(6, Math.round(length * 0.2f));
        return height   +   ((float)(Math.cos((Math.PI / 2) - angle) * chart.measureLabels(null, axisGroup, true, false))) + slant;
    }

    public AxisLabelLayout(FontSet ds, ColorPalette cp, ChartRenderer c) {
        super(ds, cp);
        chart = c;
    }
}
