/*
 * A grid of style cells for one chart type, shown three per row. When the cell at a position is
 * picked, makeIntent reports that cell's value as the style and the chart type fixed at
 * construction.
 */
package com.tf.thinkdroid.calcchart.widget;

import android.content.Context;
import android.content.Intent;

import com.tf.thinkdroid.spopup.v2.item.AbstractItemGridView;
import com.tf.thinkdroid.spopup.v2.item.grid.GridCell;

import java.util.ArrayList;

public final class ChartStyleChooser extends AbstractItemGridView
{
  /**
   * Set once in the constructor and sent unchanged with every pick, so all cells in one grid share
   * the same type.
   */
  private byte chartType;

  public ChartStyleChooser(Context context, ArrayList array, int gridItemOrginalWidth, int resId, byte chartType)
  {
    super(context, array, 3, 2131492925);
    this.chartType = chartType;
  }

  @Override
  protected final Intent makeIntent(int position)
  {
    Intent intent = new Intent();
    // The cast keeps only the low eight bits; style values from ChartStyleMenus run from 1 to 12,
    // so position 2 gives style 3.
    intent.putExtra("chart_style_chooser", (byte)((GridCell)this.mGridArray.get(position)).value);
    intent.putExtra("chart_type_chooser", this.chartType);
    return intent;
  }
}
