/*
 * Listener contract with two chart hooks: one gets the chart document and its sheet, the other
 * only the document.
 */
package com.tf.thinkdroid.calcchart;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.spreadsheet.doc.Sheet;

public abstract interface ChartActionListener
{
  public abstract void afterChartAction(ChartDocument chartDoc);

  public abstract void beforeChartAction(ChartDocument chartDoc, Sheet sheet);
}
