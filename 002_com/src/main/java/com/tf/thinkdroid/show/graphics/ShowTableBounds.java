package com.tf.thinkdroid.show.graphics;

import com.tf.drawing.RectangularBounds;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.show.text.RootViewFactory;

import zenrefen.jni.ZenrefenStub;

import java.awt.geom.Rectangle2D;

/**
 * Cell geometry of a table shape; generateCellBounds is called with the table before the cell and
 * bounds queries are made.
 */
public class ShowTableBounds extends ZenrefenStub {
  protected ShowTableBounds() {
  }

  /**
   * Factory creation method.
   *
   * @param rootViewFactory The factory for creating rootViews in text rendering.
   */
  public native static ShowTableBounds create$(RootViewFactory rootViewFactory, ShowTableShape tableShape);

  public native void generateCellBounds(ShowTableShape tableShape);

  public native RectangularBounds getBounds();

  public native Rectangle2D getCellBounds(float x, float y, int row, int column, boolean flag);

  public native float[] getColumnWidth();

  public native float[] getRowHeight();

  public native Rectangle2D getSelectedCellBounds(int row, int column);

  /**
   * Looks up the cell at a point; the scale maps view coordinates to the table's coordinates.
   */
  public native CellInfo getSelectedCellInfo(float x, float y, float scale);

  public native CellInfo getSelectedCellInfo(int x, int y, int value, Rectangle2D bounds);
}
