package com.tf.thinkdroid.show.graphics;

import com.tf.drawing.RectangularBounds;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.text.RootViewFactory;

import zenrefen.jni.ZenrefenStub;

import java.awt.geom.Rectangle2D;

/**
 * Cell geometry of a table shape; generateCellBounds is called with the table before the cell and
 * bounds queries are made. The table is laid out by a {@link TableGeometry}, with the text of its
 * cells measured on the factory's screen.
 */
public class ShowTableBounds extends ZenrefenStub {
  private final TableGeometry geometry = new TableGeometry();

  private ShowActivity activity;

  private ShowTableShape table;

  protected ShowTableBounds() {
  }

  /**
   * Factory creation method.
   *
   * @param rootViewFactory The factory for creating rootViews in text rendering.
   */
  public static ShowTableBounds create$(RootViewFactory rootViewFactory, ShowTableShape tableShape) {
    ShowTableBounds bounds = new ShowTableBounds();
    bounds.activity = (ShowActivity) rootViewFactory.getViewContext();
    bounds.generateCellBounds(tableShape);
    return bounds;
  }

  public void generateCellBounds(ShowTableShape tableShape) {
    table = tableShape;
    geometry.layoutTable(activity, tableShape);
  }

  /** The bounds of the whole table, as its rows and columns take room. */
  public RectangularBounds getBounds() {
    return geometry.tableBounds;
  }

  public Rectangle2D getCellBounds(float x, float y, int row, int column, boolean flag) {
    return geometry.getCellRect(table.getTableRowList(), x, y, row, column, flag);
  }

  public float[] getColumnWidth() {
    return geometry.columnWidths;
  }

  public float[] getRowHeight() {
    return geometry.rowHeights;
  }

  public Rectangle2D getSelectedCellBounds(int row, int column) {
    return geometry.getCellBounds(table, row, column);
  }

  /**
   * Looks up the cell at a point; the scale maps view coordinates to the table's coordinates.
   */
  public CellInfo getSelectedCellInfo(float x, float y, float scale) {
    return geometry.hitTestCell(table, scale, x, y);
  }

  /** The cell of the row and column, with the border line given (0 for the cell itself). */
  public CellInfo getSelectedCellInfo(int row, int column, int selectedLine, Rectangle2D bounds) {
    return TableGeometry.createCellInfo(table.getTableRowList(), row, column, selectedLine, bounds);
  }
}
