/*
 * Empty interface whose instances are passed to ChartViewPainter.create$.
 */
package com.tf.cvchart.view.abs;

public interface IChartViewPainter {
}
