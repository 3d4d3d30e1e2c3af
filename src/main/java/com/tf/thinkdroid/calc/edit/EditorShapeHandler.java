/*
 * Converts spreadsheet drawing shapes between cell-anchored bounds and screen pixels in the
 * editor's sheet view, allowing for frozen panes and right-to-left sheets. hitTestShape finds the
 * shape under a point but skips host controls backed by an auto-filter column. computeShapeBounds
 * turns a shape's cell anchor into a rectangle in the active pane. applyResize goes the other way
 * after a drag: it reads the drag's down and up events from the selection tracker and corrects
 * rectangles that cross a pane boundary. It then writes cell ranges back inside one undo edit,
 * with actionStart and actionEnd property events around the work.
 */
package com.tf.thinkdroid.calc.edit;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.tf.cvcalc.doc.AutoFilterColumn;
import com.tf.cvcalc.doc.BoundsRect;
import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.Copyable;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.util.ShapeUtil;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.thinkdroid.calc.edit.undo.DrawingUndoHelper;
import com.tf.thinkdroid.calc.edit.util.AutoFillHelper;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.edit.view.EditorSheetView;
import com.tf.thinkdroid.calc.edit.view.SheetDragHandler;
import com.tf.thinkdroid.calc.view.SheetLayout;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.widget.track.TrackItem;

import java.util.ArrayList;

public final class EditorShapeHandler extends EditorShapeController {
    
    /**
     * Taken from the sheet view at construction. Every conversion uses its active sheet view,
     * whose sheet index chooses the frozen-pane offsets.
     */
    private EditorBookView bookView;
    
    /**
     * Fetched from the book view's freeze-pane selection tracker on the first resize and reused
     * after that; it supplies the drag's events and mode.
     */
    private SheetDragHandler touchTracker;

    public EditorShapeHandler(EditorSheetView sheetView2) {
        super(sheetView2);
        bookView = (EditorBookView) sheetView2.getBookView();
    }

    @Override
    public IShape hitTestShape(float x, float y) {
        // Coordinates are truncated to whole pixels before the active sheet view's hit test.
        IShape shape = bookView.getActiveSheetView().shapeAt((int) x, (int) y);
        
        // A host-control shape whose data source is an AutoFilterColumn counts as no hit, so
        // tapping it never selects a shape.
        if (shape instanceof CVHostControlShape) {
            Copyable dataSource = ((CVHostControlShape) shape).getDataSource();
            if (dataSource != null && dataSource instanceof AutoFilterColumn) {
                shape = null;
            }
        }
        
        return shape;
    }

    @Override
    public Object findShapeAt(float x, float y) {
        return hitTestShape(x, y);
    }

    @Override
    public RectF getShapeBounds(Object shape) {
        // Casts to IShape, so any other object type throws a ClassCastException.
        return computeShapeBounds((IShape) shape);
    }

    @Override
    public RectF computeShapeBounds(IShape shape) {
        // Writes into the inherited shapeBounds rectangle as scratch space and returns a fresh
        // copy, so callers never hold the shared instance.
        RectF rect = shapeBounds;
        
        BoundsRect bounds = ((ShapeBounds) shape.getBounds()).anchor;
        int row1, row2, col1, col2, off_row1, off_col1, off_row2, off_col2;

        int sheetIndex = bookView.getActiveSheetView().getSheetIndex();
        col1 = bounds.startCol;
        row1 = bounds.startRow;
        col2 = bounds.endCol;
        row2 = bounds.endRow;
        off_row1 = bounds.startRowOffset;
        off_col1 = bounds.startColOffset;
        off_row2 = bounds.endRowOffset;
        off_col2 = bounds.endColOffset;
        
        int off_x = layout.columnPixelIndex(sheetIndex, col1);
        int off_y = layout.rowPixelIndex(sheetIndex, row1);
        int w = layout.columnWidth(col1, false);
        int h = layout.rowHeight(row1, false);
        
        // Anchor offsets are fractions of the anchor cell: 1/1024 of the column width for columns
        // and 1/256 of the row height for rows. Example: a column starting at x 100, width 64,
        // offset 512 gives left = 100 + 64 * 512 / 1024 = 132. A row at y 40, height 20, offset
        // 128 gives top = 40 + 20 * 128 / 256 = 50.
        rect.left = off_x + w * off_col1 / 1024.0f;
        rect.top = off_y + h * off_row1 / 256.0f;

        off_x = layout.columnPixelIndex(sheetIndex, col2);
        off_y = layout.rowPixelIndex(sheetIndex, row2);
        w = layout.columnWidth(col2, false);
        h = layout.rowHeight(row2, false);

        // The far edges come from the end cell in the same way, so the rectangle spans from the
        // start anchor point to the end anchor point.
        rect.right = off_x + w * off_col2 / 1024.0f;
        rect.bottom = off_y + h * off_row2 / 256.0f;
            
        int off_x_ = layout.rowPixelBoundary;
        int off_y_ = layout.colPixelBoundary;
        
        boolean isRtl = layout.sheet.isRightToLeft();
        
        // shift the rectangle into the frozen pane region it belongs to
        switch (bookView.getActiveSheetView().getSheetIndex()) {
            // Pane 1 moves right by rowPixelBoundary, pane 2 moves down by colPixelBoundary, and
            // pane 3 moves both ways. Any other index stays in place.
            case 1:
                rect.offset(off_x_, 0);
                break;
            case 2:
                rect.offset(0, off_y_);
                break;
            case 3:
                rect.offset(off_x_, off_y_);
                break;
            default:
                break;
        }
        
        // On right-to-left sheets the two horizontal edges are exchanged, and each is clamped
        // between 0 and the grid width (book view width minus header width).
        if (isRtl) {
            float temp = rect.left;
            rect.left = CoordinateUtil.clamp(rect.right, 0, bookView.getWidth() - bookView.getHeaderWidth());
            rect.right = CoordinateUtil.clamp(temp, 0, bookView.getWidth() - bookView.getHeaderWidth());
        }
        
        return new RectF(rect);
    }
    
    @Override
    public void applyResize(ShapeCollection shapes, ArrayList oldShapeBounds, ArrayList newShapeBounds) {
        // The view's context must be the CalcEditorActivity; the cast fails otherwise.
        CalcEditorActivity activity = (CalcEditorActivity) sheetView2.getContext();
        
        int size = shapes.size();
        int oldShapeCount = oldShapeBounds.size();
        int newShapeCount = newShapeBounds.size();
        // Because && binds tighter than ||, the body runs when the collection has shapes, or when
        // all three counts are zero. The loop reads both bound lists at each shape index, so they
        // must hold TrackItems in the same order as the shapes.
        if (size != 0 || size == oldShapeCount && size == newShapeCount) {
            // call notifiers
            activity.propertyChange(CVMutableEvent.create(this, "actionStart", null, null));
            
            // Every setBounds and flip below happens between this beginEdit and the release and
            // endEdit calls at the end.
            DrawingUndoHelper drawingUndoHelper = activity.getDrawingUndoHelper();
            drawingUndoHelper.beginEdit();
            
            boolean shapesOffScreen = false;
            if (touchTracker == null) {
                touchTracker = bookView.freezePaneTracker.selectionTracker;
            }
            
            // Index 0 is the down event and index 1 the up event; their positions mark the start
            // and end of the drag.
            MotionEvent me[] = touchTracker.getEvents();
            MotionEvent down = me[0];
            MotionEvent up = me[1];
            
            float xPoint1 = down.getX();
            float yPoint1 = down.getY();
            float xPoint2 = up.getX();
            float yPoint2 = up.getY();

            // Frozen-pane geometry: the scroll offsets of the first and second column and row
            // panes, plus the pixel boundaries where the panes split. dRight and dBottom are how
            // much further the second pane is scrolled than the first, once the boundary is
            // removed. Example: colScrollOffset {0, 500} with boundary 200 gives dRight = 500 -
            // 200 - 0 = 300.
            int leftRegionWidth = layout.colScrollOffset[0];
            int topRegionHeight = layout.rowScrollOffset[0];
            int rightRegionWidth = layout.rowPixelBoundary;
            int bottomRegionHeight = layout.colPixelBoundary;
            int dRight = layout.colScrollOffset[1] - rightRegionWidth - leftRegionWidth;
            int dBottom = layout.rowScrollOffset[1] - bottomRegionHeight - topRegionHeight;
            
            int dXScroll = 0;
            int dYScroll = 0;
            
            int gridWidth = bookView.getWidth() - bookView.getHeaderWidth();
            
            int dirtyRegionIndex = bookView.getActiveSheetView().getSheetIndex();
            boolean isRtl = sheetView2.getSheet().isRightToLeft();
            boolean isScaleMode = touchTracker.isScaleMode();
            
            PointF resizePoint = null;
            // In scale mode the pivot is where the drag began. A drag that crosses a pane boundary
            // gets the scroll difference added when crossing forward or subtracted when crossing
            // back. Otherwise the pivot is the release point and no scroll correction applies.
            if (isScaleMode) {
                resizePoint = new PointF(xPoint1, yPoint1);
                
                if (isRtl) {
                    // Mirrors the split position so the comparisons below work on right-to-left
                    // screen coordinates.
                    rightRegionWidth = gridWidth - rightRegionWidth;
                }
                
                if (xPoint1 < rightRegionWidth && xPoint2 > rightRegionWidth) {
                    dXScroll = dRight;
                } else if (xPoint1 > rightRegionWidth && xPoint2 < rightRegionWidth) {
                    dXScroll = - dRight;
                }
                
                if (yPoint1 < bottomRegionHeight && yPoint2 > bottomRegionHeight) {
                    dYScroll = dBottom;
                } else if (yPoint1 > bottomRegionHeight && yPoint2 < bottomRegionHeight) {
                    dYScroll = - dBottom;
                } else {
                    dYScroll = 0;
                }
            } else {
                resizePoint = new PointF(xPoint2, yPoint2);
                dYScroll = 0;
                dXScroll = 0;
            }
            
            if (isRtl) {
                // The pivot's x is mirrored in the same way.
                resizePoint.set(gridWidth - resizePoint.x, resizePoint.y);
            }
            
            for (int n = 0; n < size; n++) {
                IShape shape = shapes.getShape(n);
                TrackItem trackedItem = (TrackItem) newShapeBounds.get(n);
                // pBounds is the dragged rectangle after the gesture, and rBounds the one from
                // before it.
                RectF pBounds = trackedItem.dragRect;
                
                TrackItem oldTrackedItem = (TrackItem) oldShapeBounds.get(n);
                RectF rBounds = oldTrackedItem.dragRect;
                
                RectF rect = new RectF();
                rect.left = pBounds.left;
                rect.right = pBounds.right;
                rect.top = pBounds.top;
                rect.bottom = pBounds.bottom;
                
                if (isScaleMode) {
                    // The tracker mode decides which edge takes the horizontal correction: modes
                    // two and four move the left edge, modes three and five the right. Both
                    // crossing directions share this code because dXScroll already carries the
                    // sign.
                    if (xPoint1 < rightRegionWidth && xPoint2 > rightRegionWidth) {
                        if (touchTracker.isModeTwo() || touchTracker.isModeFour()) {
                            rect.left += dXScroll;
                        } else if (touchTracker.isModeThree() || touchTracker.isModeFive()) {
                            rect.right += dXScroll;
                        }
                        
                    } else if (xPoint1 > rightRegionWidth && xPoint2 < rightRegionWidth) {
                        if (touchTracker.isModeTwo() || touchTracker.isModeFour()) {
                            rect.left += dXScroll;
                        } else if (touchTracker.isModeThree() || touchTracker.isModeFive()) {
                            rect.right += dXScroll;
                        }
                    }
                    
                    // Vertically, modes two and three move the top edge, and modes four and five
                    // move the bottom edge.
                    if (yPoint1 < bottomRegionHeight && yPoint2 > bottomRegionHeight) {
                        if (touchTracker.isModeTwo() || touchTracker.isModeThree()) {
                            rect.top += dYScroll;
                        } else if (touchTracker.isModeFive() || touchTracker.isModeFour()) {
                            rect.bottom += dYScroll;
                        }
                    } else if (yPoint1 > bottomRegionHeight && yPoint2 < bottomRegionHeight) {
                        if (touchTracker.isModeTwo() || touchTracker.isModeThree()) {
                            rect.top += dYScroll;
                        } else if (touchTracker.isModeFive() || touchTracker.isModeFour()) {
                            rect.bottom += dYScroll;
                        }
                    }
                    
                    // Keeps the moved edge from passing the scrolled-out content. Indexes 0 and 2
                    // are the first column pane; 1 and 3 are the second, which also needs dRight.
                    // Any clamp sets shapesOffScreen.
                    if (isRtl) {
                        switch (dirtyRegionIndex) {
                            case 0:
                            case 2:
                                // Example (right-to-left, pane 0): gridWidth 800, leftRegionWidth
                                // 100 and rect.right 950 give 850 > 800, so right becomes 900.
                                if (rect.right - leftRegionWidth > gridWidth) {
                                    shapesOffScreen = true;
                                    rect.right = gridWidth + leftRegionWidth;
                                }
                                break;
                                
                            case 1:
                            case 3:
                                if (rect.right - dRight > gridWidth + leftRegionWidth) {
                                    shapesOffScreen = true;
                                    rect.right = gridWidth + leftRegionWidth + dRight;
                                }
                                break;
                                
                            default:
                                break;
                        }
                        
                    } else {
                        switch (dirtyRegionIndex) {
                            case 0:
                            case 2:
                                // Left to right, the left edge may not lie before the scroll
                                // origin. Example: pane 0, leftRegionWidth 100 and rect.left -150
                                // give -50 < 0, so left becomes -100.
                                if (rect.left + leftRegionWidth < 0) {
                                    shapesOffScreen = true;
                                    rect.left = -leftRegionWidth;
                                }
                                break;
                                
                            case 1:
                            case 3:
                                if (rect.left + dRight + leftRegionWidth < 0) {
                                    shapesOffScreen = true;
                                    rect.left = -leftRegionWidth - dRight;
                                }
                                break;
                                
                            default:
                                break;
                        }
                    }
                    
                    // The same limit applies to the top edge. Indexes 0 and 1 are the first row
                    // pane; 2 and 3 are the second, which also needs dBottom.
                    switch (dirtyRegionIndex) {
                        case 0:
                        case 1:
                            float check = rect.top + topRegionHeight;
                            if (isScaleMode && check < 0) {
                                shapesOffScreen = true;
                                rect.top = -topRegionHeight;
                            }
                            break;
                            
                        case 2:
                        case 3:
                            check = rect.top + dBottom + topRegionHeight;
                            if (isScaleMode && check < 0) {
                                shapesOffScreen = true;
                                rect.top = -topRegionHeight - dBottom;
                            }
                            break;
                            
                        default:
                            break;
                    }
                }
                
                // Exchanges the horizontal edges and clamps them between 0 and gridWidth before
                // conversion, as computeShapeBounds does.
                if (isRtl) {
                    float temp = rect.left;
                    rect.left = CoordinateUtil.clamp(rect.right, 0, gridWidth);
                    rect.right = CoordinateUtil.clamp(temp, 0, gridWidth);
                }
                
                // Turns screen coordinates into sheet coordinates by adding the scroll of the pane
                // that holds the pivot point, or the rectangle's centre when there is no pivot.
                // Example: pivot x 250, boundary 200 and colScrollOffset[1] 500 select the second
                // pane, so x = rect.left + 500 - 200.
                SheetLayout layout_ = bookView.layoutState;
                float x = rect.left;
                float y = rect.top;
                
                float rx = (resizePoint==null) ? rect.centerX() : resizePoint.x;
                float ry = (resizePoint==null) ? rect.centerY() : resizePoint.y;
                if(layout_.rowPixelBoundary > 0 && rx < layout_.rowPixelBoundary)
                    x += layout_.colScrollOffset[0]; // left region
                else
                    x += layout_.colScrollOffset[1] - layout_.rowPixelBoundary; // right region
                
                if(layout_.colPixelBoundary > 0 && ry < layout_.colPixelBoundary)
                    y += layout_.rowScrollOffset[0]; // top region
                else
                    y += layout_.rowScrollOffset[1] - layout_.colPixelBoundary; // bottom region    
                
                // offsetTo moves the rectangle without changing its width or height.
                rect.offsetTo(x, y);
                
                // Converts the sheet-pixel rectangle back into a cell-anchored range and stores it
                // on the shape.
                shape.setBounds(layout_.toCellRangeF(rect, false));
                // For lines and connectors, an edge that now sits exactly where the opposite edge
                // was means the drag turned the shape over, so the matching flip is toggled.
                // Example: old left 10 and right 50, new left 50 and right 90 toggles flipH.
                if(ShapeUtil.isLineOrConnectorType(shape.getShapeType())) {
                    CVAutoShape lineShape = (CVAutoShape) shape;
                    if((pBounds.left == rBounds.right) ||
                            (pBounds.right == rBounds.left)) {
                        lineShape.setFlipH(!lineShape.isFlipH());
                    }
                    
                    if((pBounds.top == rBounds.bottom) ||
                            (pBounds.bottom == rBounds.top)) {
                        lineShape.setFlipV(!lineShape.isFlipV());
                    }
                }
                
            }

            // Closes the edit opened by beginEdit once all shapes have been updated.
            drawingUndoHelper.release(false);
            drawingUndoHelper.endEdit();
            
            AutoFillHelper.refreshToolbars(activity);
            // The extra shapeBounds event is sent only when a clamp above changed some shape.
            if (shapesOffScreen) {
                activity.onPropertyChange(CVMutableEvent.create(this, "shapeBounds", null, null));
            }
            
            // call notifiers
            activity.onPropertyChange(CVMutableEvent.create(this, "actionEnd", null, null));
        }
    }
}
