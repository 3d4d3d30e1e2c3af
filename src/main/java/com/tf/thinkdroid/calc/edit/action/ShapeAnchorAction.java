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

/**
 * Base for actions that insert a shape, placing the new shape at the active cell or at the current
 * shape selection.
 */
public abstract class ShapeAnchorAction
  extends DrawingUndoableAction
{
  public ShapeAnchorAction(TFActivity paramTFActivity, int paramInt)
  {
    super(paramTFActivity, paramInt);
  }
  
  public ShapeAnchorAction(TFActivity paramTFActivity, int paramInt, ActionController[] paramArrayOfActionController)
  {
    super(paramTFActivity, paramInt);
    this.controls = paramArrayOfActionController;
    attachControls();
  }
  
  /**
   * Scales the rectangle size by the zoom ratio but keeps its origin; the position is replaced
   * below anyway.
   */
  protected final ShapeBounds createShapeAt(Rectangle paramRectangle, EditorBookView paramEditorBookView)
  {
    float f = paramEditorBookView.getSheet().getZoom();
    if (f != 1.0F)
    {
      paramRectangle.width = ((int)(f * paramRectangle.width));
      paramRectangle.height = ((int)(f * paramRectangle.height));
    }
    RectF localRectF = new RectF(paramRectangle.x, paramRectangle.y, paramRectangle.x + paramRectangle.width, paramRectangle.y + paramRectangle.height);
    // With no shape selected, the new shape goes at the active cell, converted to sheet
    // coordinates by removing the header offsets.
    if (getEditor().getSelectedShapes() == null)
    {
      Point localPoint2 = getActiveCellPoint();
      localPoint2.x = (-paramEditorBookView.getHeaderWidth() + localPoint2.x);
      localPoint2.y = (-paramEditorBookView.getHeaderHeight() + localPoint2.y);
      // At the exact sheet origin the shape is nudged 2dp right and down.
      if ((localPoint2.x == 0) && (localPoint2.y == 0))
      {
        localPoint2.x = ((int)DensityUtils.dpToPx(2.0F) + localPoint2.x);
        localPoint2.y = ((int)DensityUtils.dpToPx(2.0F) + localPoint2.y);
      }
      localRectF.offsetTo(localPoint2.x, localPoint2.y);
      return paramEditorBookView.toCellRectF(localRectF);
    }
    // With shapes selected, the new shape is placed at the top-left of their combined bounds.
    Point localPoint1 = getLabel();
    localRectF.offsetTo(localPoint1.x, localPoint1.y);
    return paramEditorBookView.layoutState.toCellRangeF(localRectF, false);
  }
  
  /**
   * Returns the view point of the active cell, or (0,0) if any step throws.
   */
  protected Point getActiveCellPoint()
  {
    try
    {
      EditorBookView localEditorBookView = getEditor().getEditorBookView();
      Selection2 localSelection2 = localEditorBookView.getSheet().getSelection();
      Point localPoint2 = localEditorBookView.getCellOffset(localSelection2.getActiveRow(), localSelection2.getActiveCol(), new Point());
      return localPoint2;
    }
    catch (Exception localException)
    {
      return new Point();
    }
  }
  
  /**
   * Union of the selected shapes' view rectangles; returns its top-left, or (0,0) if anything
   * throws, including an empty selection.
   */
  private Point getLabel()
  {
    try
    {
      CalcEditorActivity localCalcEditorActivity = getEditor();
      ShapeCollection localShapeCollection = localCalcEditorActivity.getSelectedShapes();
      Rectangle localRectangle1 = null;
      SheetLayout localSheetLayout = localCalcEditorActivity.getBookView().layoutState;
      for (int i = 0; i < localShapeCollection.size(); i++)
      {
        IShape localIShape = localShapeCollection.getShape(i);
        Rectangle localRectangle2 = localSheetLayout.toPixelRect((ShapeBounds)localIShape.getBounds(), false);
        double d = localIShape.getRotation();
        // Shapes turned by a quarter turn take their rotated bounds.
        if (((d >= 45.0D) && (d < 135.0D)) || ((d >= 225.0D) && (d < 315.0D)))
        {
          AffineTransform localAffineTransform = AffineTransform.getRotateInstance(1.5707963267948966D, localRectangle2.getCenterX(), localRectangle2.getCenterY());
          java.awt.geom.GeneralPath localPath = PathFactory.obtain(localRectangle2);
          localPath.transform(localAffineTransform);
          localRectangle2.setRect(localPath.getBounds2D());
          PathFactory.recycle(localPath);
        }
        if (localRectangle1 == null) {
          localRectangle1 = new Rectangle(localRectangle2);
        } else {
          localRectangle1.add(localRectangle2);
        }
      }
      Point localPoint = new Point(localRectangle1.x, localRectangle1.y);
      return localPoint;
    }
    catch (Exception localException) {}
    return new Point();
  }
}
