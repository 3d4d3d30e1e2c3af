/*
 * Callback contract that turns a chart, its sheet and a bounding rectangle into image bytes.
 */
package com.tf.cvcalc.filter.xlsx.chart.jproxy;

import com.tf.cvchart.doc.ChartDoc;
import com.tf.spreadsheet.doc.ASheet;

import java.awt.Rectangle;

/**
 * 圖片轉換器
 */
public interface IChartImageConverterImpl {
    byte[] makeByteArrayOfChartImage(ChartDoc chartDoc, ASheet aSheet, Rectangle rect);

}
