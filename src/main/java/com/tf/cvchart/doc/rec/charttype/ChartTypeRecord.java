package com.tf.cvchart.doc.rec.charttype;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The chart type record of a series group (bar, line, pie, scatter, area, radar, surface and
 * their options); the subclasses hold each type's settings.
 */
public abstract class ChartTypeRecord extends ChartDocBase {
}
