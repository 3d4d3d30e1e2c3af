package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The series the legend of a chart group and data table list (BIFF SeriesList).
 */
public class SeriesListRecord extends ChartDocBase {

    public short count;
    public short[] seriesIndexes = new short[0];

}
