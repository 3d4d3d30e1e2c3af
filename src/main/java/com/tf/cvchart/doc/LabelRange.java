package com.tf.cvchart.doc;

/**
 * The labels of a chart plot: the plot and its index.
 */
public final class LabelRange {

    public int index;
    public ChartPlot ref;

}
