package com.tf.cvchart.doc.rec.charttype;

/**
 * A surface chart group (BIFF Surf): filled and Phong shaded.
 */
public class SurfaceChartRecord extends ChartTypeRecord {

    public boolean fillSurface;
    public boolean phongShading;

}
