/*
 * Base for undoable drawing actions that place a new shape. createShapeAt scales a pixel rectangle
 * by the sheet zoom, anchors it at the active cell when no shapes are selected or at the top-left
 * of the selected shapes' combined bounds otherwise, and converts it to cell-based ShapeBounds.
 * Both position helpers return (0, 0) when any exception occurs.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.graphics.RectF;

import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.view.SheetLayout;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.DensityUtils;
import com.tf.common.util.PathFactory;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

public abstract class ShapeAnchorAction
  extends DrawingUndoableAction
{
  public ShapeAnchorAction(TFActivity activity, int actionId)
  {
    super(activity, actionId);
  }
  
  public ShapeAnchorAction(TFActivity activity, int actionId, ActionController[] controls)
  {
    super(activity, actionId);
    this.controls = controls;
    attachControls();
  }
  
  protected final ShapeBounds createShapeAt(Rectangle rect, EditorBookView bookView)
  {
    float zoom = bookView.getSheet().getZoom();
    // Only the size is zoomed, and the caller's rectangle is changed in place; x and y are
    // replaced later by offsetTo. For example at zoom 1.5 a 100x40 rectangle becomes 150x60, with
    // the int cast truncating fractions.
    if (zoom != 1.0F)
    {
      rect.width = ((int)(zoom * rect.width));
      rect.height = ((int)(zoom * rect.height));
    }
    RectF rectF = new RectF(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height);
    if (getEditor().getSelectedShapes() == null)
    {
      Point cellPoint = getActiveCellPoint();
      // The cell offset is shifted left and up by the header width and height before conversion to
      // cell coordinates.
      cellPoint.x = (-bookView.getHeaderWidth() + cellPoint.x);
      cellPoint.y = (-bookView.getHeaderHeight() + cellPoint.y);
      // A point landing exactly on (0, 0) is nudged by 2 dp on both axes.
      if ((cellPoint.x == 0) && (cellPoint.y == 0))
      {
        cellPoint.x = ((int)DensityUtils.dpToPx(2.0F) + cellPoint.x);
        cellPoint.y = ((int)DensityUtils.dpToPx(2.0F) + cellPoint.y);
      }
      rectF.offsetTo(cellPoint.x, cellPoint.y);
      return bookView.toCellRectF(rectF);
    }
    // With shapes selected, the new shape starts at the selection's top-left corner and is
    // converted through the layout state instead of toCellRectF.
    Point selectionPoint = getSelectionTopLeft();
    rectF.offsetTo(selectionPoint.x, selectionPoint.y);
    return bookView.layoutState.toCellRangeF(rectF, false);
  }
  
  protected Point getActiveCellPoint()
  {
    try
    {
      EditorBookView bookView = getEditor().getEditorBookView();
      Selection2 selection = bookView.getSheet().getSelection();
      return bookView.getCellOffset(selection.getActiveRow(), selection.getActiveCol(), new Point());
    }
    catch (Exception e)
    {
      // Any exception while reading the selection yields (0, 0).
      return new Point();
    }
  }
  
  /**
   * Unions the pixel bounds of all selected shapes and returns the union's corner; a null
   * collection, an empty one (union stays null) or any other exception falls into the catch and
   * yields (0, 0).
   */
  private Point getSelectionTopLeft()
  {
    try
    {
      CalcEditorActivity editor = getEditor();
      ShapeCollection shapes = editor.getSelectedShapes();
      Rectangle union = null;
      SheetLayout layout = editor.getBookView().layoutState;
      for (int i = 0; i < shapes.size(); i++)
      {
        IShape shape = shapes.getShape(i);
        Rectangle rect = layout.toPixelRect((ShapeBounds)shape.getBounds(), false);
        double rotation = shape.getRotation();
        // Shapes turned by a quarter turn take their rotated bounds.
        if (((rotation >= 45.0D) && (rotation < 135.0D)) || ((rotation >= 225.0D) && (rotation < 315.0D)))
        {
          // Angles from 45 up to 135 and from 225 up to 315 degrees count here; rotating 90
          // degrees about the centre swaps width and height, so a 100x20 box at (0, 0) becomes
          // 20x100 at (40, -40).
          AffineTransform rotate = AffineTransform.getRotateInstance(1.5707963267948966D, rect.getCenterX(), rect.getCenterY());
          java.awt.geom.GeneralPath path = PathFactory.obtain(rect);
          path.transform(rotate);
          rect.setRect(path.getBounds2D());
          // The path is handed back to PathFactory once its bounds are read.
          PathFactory.recycle(path);
        }
        if (union == null) {
          union = new Rectangle(rect);
        } else {
          union.add(rect);
        }
      }
      return new Point(union.x, union.y);
    }
    catch (Exception e) {}
    return new Point();
  }
}
