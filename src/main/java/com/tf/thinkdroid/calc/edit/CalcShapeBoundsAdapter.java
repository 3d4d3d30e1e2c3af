/*
 * Maps drawing shapes between their sheet anchors and on-screen rectangles for the calc editor,
 * and passes user edits back as document changes. getShapeBounds turns a cell-and-offset anchor
 * into view pixels through the sheet layout of sheetView. onBoundsChanged first pushes a moved or
 * resized rectangle back so no part lies above or left of the origin, then hands position and size
 * deltas to the activity's drawing action delegator. Rotations are wrapped in a single undo edit,
 * after which the undo/redo state is refreshed.
 */
package com.tf.thinkdroid.calc.edit;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.drawing.IClientBounds;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.NoguiActionUtil;
import com.tf.thinkdroid.calc.edit.undo.DrawingUndoHelper;
import com.tf.thinkdroid.calc.edit.view.EditorSheetView;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.ShapeInfoCache;
import com.tf.cvcalc.doc.BoundsRect;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.thinkdroid.calc.view.SheetLayout;
import com.tf.thinkdroid.drawing.edit.ShapeBoundsAdapter;

import java.awt.Rectangle;

public class CalcShapeBoundsAdapter extends ShapeBoundsAdapter {

    /**
     * Supplies shape hit tests, the sheet layout and index, and the context that is cast to
     * CalcEditorActivity.
     */
    private EditorSheetView sheetView;
    private BookView bv;
    
    public CalcShapeBoundsAdapter(EditorSheetView sheetView, BookView bv) {
        this.sheetView = sheetView;
        this.bv = bv;
    }
    
    /**
     * Finds a shape at point
     */
    public IShape findShapeAt(float x, float y) {
        // find by sheetView
        return sheetView.shapeAt((int) x, (int) y);
    }

    /**
     * Gets the bounds of a shape on the view.
     */
    public RectF getShapeBounds(IShape shape) {
        // Stays null, and is returned as null, when the shape has no logical bounds; a bounds
        // object other than ShapeBounds makes the cast below fail.
        RectF rect = null;
        IClientBounds logicalBounds = shape.getBounds();
        if (logicalBounds != null) {
            BoundsRect info = ((ShapeBounds) logicalBounds).anchor;
            SheetLayout viewGuide = sheetView.layout;
            Rect bounds = this.tempRect;
            int sheetPosition = sheetView.getSheetIndex();
            int row1 = info.startRow;
            int col1 = info.startCol;
            int row2 = info.endRow; 
            int col2 = info.endCol;
            bounds.left = viewGuide.columnPixelIndex(sheetPosition, col1);
            bounds.top = viewGuide.rowPixelIndex(sheetPosition, row1);
            
            final int colWidth = viewGuide.columnWidth(col1, false);
            final int rowHeight = viewGuide.rowHeight(row1, false);

            // Column offsets are in 1/1024 of the column width and row offsets in 1/256 of the row
            // height: startColOffset 512 in a 64-pixel column adds 512*64>>10 = 32, and
            // startRowOffset 128 in a 20-pixel row adds 128*20>>8 = 10.
            bounds.left += ( info.startColOffset * colWidth) >> 10;
            bounds.top += (info.startRowOffset * rowHeight) >> 8;
            
            bounds.right = viewGuide.columnPixelIndex(sheetPosition,col2);
            bounds.bottom = viewGuide.rowPixelIndex(sheetPosition, row2);
            
            final int colWidth2 = viewGuide.columnWidth(col2, false);
            final int rowHeight2 = viewGuide.rowHeight(row2, false);
            
            bounds.right += (info.endColOffset * colWidth2) >> 10;
            bounds.bottom += (info.endRowOffset * rowHeight2) >> 8;

            rect = new RectF(bounds);
        }

        return rect;
    }
    
    /**
     * Scratch rectangle reused by every getShapeBounds call; callers receive a new RectF built
     * from it, not the scratch rectangle itself.
     */
    private Rect tempRect = new Rect();
    
    public void onBoundsChanged(IShape shape, RectF oldBounds, RectF newBounds) {
        CalcEditorActivity ctx = (CalcEditorActivity) this.sheetView.getContext();

        // Must run before the deltas are taken so any shift it applies to newBounds, which it
        // modifies in place, is part of the reported move.
        adjustNegativeBounds(newBounds, (float)shape.getRotation());
        
        // Reset location
        float offsetX = newBounds.left - oldBounds.left;
        float offsetY = newBounds.top - oldBounds.top;
        // For old (10,10,50,30) and new (20,5,70,30) this gives offsetX 10, offsetY -5, deltaW 10
        // and deltaH 5.
        float deltaW = newBounds.right - newBounds.left - (oldBounds.right - oldBounds.left);
        float deltaH = newBounds.bottom - newBounds.top - (oldBounds.bottom - oldBounds.top);
        
        ctx.getDrawingActionDelegator().doShapeBoundsChanged(shape, offsetX, offsetY, deltaW, deltaH);
    }

    @Override
    public void onRotationChanged(IShape shape, float oldAngle, float newAngle) {
        CalcEditorActivity ctx = (CalcEditorActivity) this.sheetView.getContext();
        DrawingUndoHelper undoHelper = ctx.getDrawingUndoManager();
        
        // Compose all of rotation and place back within the boundary in ONE undo
        undoHelper.beginEdit();
        super.onRotationChanged(shape, oldAngle, newAngle);
        undoHelper.endEdit();
        undoHelper.commit();
        
        NoguiActionUtil.refreshUndoRedo(ctx.getActiveUndoManager(),
                ctx.getNoguiContext());
    }
    
    public void adjustNegativeBounds(RectF newBounds, float angle) {
        // first check the preliminary test for new bounds being negative
        if (newBounds.left < 0 || newBounds.top < 0) {
            // Header width and height are added to the view position before bv.toCellRect converts
            // the rectangle in place; fractions are truncated to ints.
            int offsetX = (int) newBounds.left + bv.getHeaderWidth();
            int offsetY = (int) newBounds.top + bv.getHeaderHeight();
            int curWidth = (int) newBounds.width();
            int curHeight = (int) newBounds.height();

            Rectangle sb = new Rectangle(offsetX, offsetY, curWidth, curHeight);

            bv.toCellRect(sb);
            float offsetWidth = (float) sb.getX();
            float offsetHeight = (float) sb.getY();
            // A negative converted x or y is subtracted from both edges, moving the rectangle
            // right or down by that amount without changing its size.
            if (offsetWidth < 0) {// Too far left
                newBounds.right -= offsetWidth;
                newBounds.left -= offsetWidth;
            }
            if (offsetHeight < 0) {// Too far top
                newBounds.bottom -= offsetHeight;
                newBounds.top -= offsetHeight;
            }
        }
        // now check the negative test when tilt is applied to bounds
        if (angle != 0) {
            // corners of the bounds
            float x0 = newBounds.left;
            float y0 = newBounds.top;
            float x1 = newBounds.right;
            float y1 = newBounds.top;
            float x2 = newBounds.right;
            float y2 = newBounds.bottom;
            float x3 = newBounds.left;
            float y3 = newBounds.bottom;

            float midx = newBounds.left + newBounds.width() * 0.5f;
            float midy = newBounds.top + newBounds.height() * 0.5f;

            Matrix m = new Matrix();
            // Corners are turned by the negated angle about the centre; for (0,0,100,20) at 90
            // degrees they span x 40..60 and y -40..60, so the rectangle moves down by 40.
            m.setRotate(-angle, midx, midy);

            float[] pts = new float[] {
                    x0, y0, x1, y1, x2, y2, x3, y3
            };
            m.mapPoints(pts);

            float offsetWidth = 0;
            float offsetHeight = 0;

            for (int i = 0; i < pts.length; i += 2) {
                float x = pts[i + 0];
                float y = pts[i + 1];

                // The corner furthest left of or above 0 decides the shift of the whole rect.
                if (x < 0) {
                    offsetWidth = Math.max(offsetWidth, -x);
                }
                if (y < 0) {
                    offsetHeight = Math.max(offsetHeight, -y);
                }
            }

            // Only the overflow is added, so a rotated shape lying wholly inside the origin stays
            // where it is.
            if (offsetWidth != 0) {
                newBounds.right += offsetWidth;
                newBounds.left += offsetWidth;
            }
            if (offsetHeight != 0) {
                newBounds.bottom += offsetHeight;
                newBounds.top += offsetHeight;
            }
        }
    }
}
