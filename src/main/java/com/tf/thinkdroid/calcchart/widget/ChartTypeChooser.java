/*
 * A grid of chart-type cells shown three per row. A pick puts the cell's value, as a byte, under
 * the same "chart_type_chooser" key that ChartStyleChooser uses for its type.
 */
package com.tf.thinkdroid.calcchart.widget;

import android.content.Context;
import android.content.Intent;

import com.tf.thinkdroid.spopup.v2.item.AbstractItemGridView;
import com.tf.thinkdroid.spopup.v2.item.grid.GridCell;

import java.util.ArrayList;

public final class ChartTypeChooser extends AbstractItemGridView
{
  public ChartTypeChooser(Context context, ArrayList array, int gridItemOriginalWidth, int resId)
  {
    super(context, array, 3, resId);
  }

  public ChartTypeChooser(Context context, ArrayList array, int gridItemOriginalWidth, boolean b, int resId)
  {
    super(context, array, 3, true, 2131492924);
  }

  @Override
  protected final Intent makeIntent(int position)
  {
    Intent intent = new Intent();
    // The cast keeps only the low eight bits, so a cell value above 127 would arrive as a negative
    // byte.
    intent.putExtra("chart_type_chooser", (byte)((GridCell)this.mGridArray.get(position)).value);
    return intent;
  }
}
