/*
 * Connects the generic shape-editing tracker to slide shapes: it hit-tests shapes at a view point,
 * reports their bounds in view pixels, and turns tracker moves, resizes and rotations back into
 * document-unit bounds on the shape. Each change runs between beginEdit and endEdit on the drawing
 * undo manager and is then committed. Tables also get their rows and columns resized, and a
 * separate table-bounds undo edit is posted after the commit. Cell-edge drags go through
 * onCellSizeChanged, which posts a cell-size edit built from a snapshot of the cell. After a
 * change the optional listener receives the shape and the view.
 */
package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.graphics.RectF;

import com.tf.drawing.IClientBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.IShapeList;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.util.TransformUtil;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.thinkdroid.drawing.edit.ShapeBoundsAdapter;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.ShowShapeUtils;
import com.tf.thinkdroid.show.table.TableBoundsChanger;
import com.tf.thinkdroid.show.undo.ShowUndoSupport;
import com.tf.thinkdroid.show.undo.edit.ShowTableBoundsEdit;
import com.tf.thinkdroid.show.undo.edit.ShowTableCellSizeEdit;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class ShowShapeBoundsAdapter extends ShapeBoundsAdapter {
    /**
     * Supplies the slide, the Android context and the current zoom scale; every view-to-document
     * conversion here uses its scale.
     */
    private SlideView view;
    /**
     * Holds the drawing undo manager that groups each change below into one edit.
     */
    private ShowUndoSupport undoSupport;
    /**
     * Optional single listener, null until set; each notification checks for null first.
     */
    private OnBoundsChangeListener boundsChangeListener;

    public ShowShapeBoundsAdapter(SlideView view, ShowUndoSupport undoSupport) {
        this.view = view;
        this.undoSupport = undoSupport;
    }

    /**
     * Walks the slide's shape list from the last entry back to the first and returns the first
     * shape whose view bounds contain the point. It returns null when there is no slide, the list
     * is empty or nothing is hit.
     */
    @Override
    public IShape findShapeAt(float x, float y) {
        IShape found = null;
        final Slide slide = view.getSlide();

        if (slide != null) {
            final IShapeList shapes = slide.getShapeList();
            final int count = shapes.size();
            final boolean inkShapeVisible = ShowPreferences.getShowInkAnnotations(getContext());
            if (count > 0) {
                final RectF b = new RectF();

                for (int i = count - 1; i >= 0; i--) {
                    final IShape shape = shapes.get(i);
                    // Ink shapes, those with an ink format, can only be hit when the
                    // ink-annotation preference is on.
                    if (inkShapeVisible || shape.getInkFormat() == null) {
                        ShowShapeUtils.getBounds(view.getContext(), shape, b, view.getScale(), 10f,
                                10f);

                        if (shape.getRotation() != 0) {
                            // 똑같이 회전된 형태의 도형의 경계를 만들어줍니다.
                            Rectangle2D rect = new Rectangle2D.Float(b.left, b.top, b.right - b.left, b.bottom - b.top);
                            AffineTransform t = TransformUtil.getFlippedRotateTransform(shape, rect.getCenterX(), rect.getCenterY());
                            
                            // The hit area is the axis-aligned box around the rotated rectangle,
                            // so points near its corners but outside the shape still count. For
                            // example, a 100x20 box turned 90 degrees about its centre is tested
                            // as a 20x100 box.
                            if (t.createTransformedShape(rect).getBounds2D().contains(x, y)) {
                                found = shape;
                                break;
                            }
                        } else {
                            if (b.contains(x, y)) {
                                found = shape;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return found;
    }

    /**
     * Returns a new RectF on each call, in view pixels at the view's current scale.
     */
    @Override
    public RectF getShapeBounds(IShape shape) {
        RectF b = new RectF();
        ShowShapeUtils.getBounds(view.getContext(), shape, b, view.getScale());
        return b;
    }

    /**
     * Only shapes with RectangularBounds are changed; any other bounds type leaves the shape
     * untouched and notifies nobody.
     */
    @Override
    public void onBoundsChanged(IShape shape, RectF from, RectF to) {
        if (shape != null) {
            IClientBounds bounds = shape.getBounds();
            if (bounds instanceof RectangularBounds) {
                Rectangle r = ((RectangularBounds)bounds).getBounds();
                // Converts view pixels to document units from the old width only; the same factor
                // is applied to the vertical move too, which assumes a uniform scale. A zero-width
                // "from" takes the factor from the old height instead.
                float scaleX = (float) (from.width() != 0 ? r.getWidth() / from.width()
                        : r.getHeight() / from.height());

                // Example: the shape is 1000 units wide and the tracker box was 100 px wide, so
                // scaleX is 10, and a 5 px drag to the right moves x by 50 units.
                float moveX = (to.left - from.left) * scaleX;
                float moveY = (to.top - from.top) * scaleX;

                // Width and height scale by the tracker's own ratio. For example, 100 px to 120 px
                // gives 1.2, and a 1000-unit width becomes 1200. A zero old size keeps the factor
                // at 1.
                float scaleW = from.width() != 0 ? to.width() / from.width() : 1f;
                float scaleH = from.height() != 0 ? to.height() / from.height() : 1f;

                int x = (int) Math.round(r.getX() + moveX);
                int y = (int) Math.round(r.getY() + moveY);
                int w = (int) Math.round(r.getWidth() * scaleW);
                int h = (int) Math.round(r.getHeight() * scaleH);

                r = new Rectangle(x, y, w, h);

                undoSupport.getDrawingUndoManager().beginEdit();

                // The table edit has to be built before setBounds so that it captures the table's
                // old bounds, row heights and column widths.
                ShowTableBoundsEdit edit = null;
                if (shape instanceof ShowTableShape) {
                    edit = getTableBoundsEdit(shape, to, ((RectangularBounds)bounds).getBounds(), r);
                }
                shape.setBounds(new RectangularBounds(r));

                undoSupport.getDrawingUndoManager().endEdit();
                undoSupport.getDrawingUndoManager().commit();
                
                
                // The table edit is posted through undoSupport only after the drawing edit has
                // been committed.
                if(edit != null){
                	undoSupport.postEdit(edit);
                }

                if (boundsChangeListener != null) {
                    boundsChangeListener.onBoundsChange(shape, view);
                }
            }
        }
    }

    /**
     * Snapshots the table's bounds, row heights and column widths, then resizes the rows and
     * columns to fit the tracker box in view pixels. It packs the old and new values into one undo
     * edit. The new bounds it records are newShapeBounds, which the caller applies right after
     * this returns.
     */
    private ShowTableBoundsEdit getTableBoundsEdit(IShape shape, RectF trackerBounds,
            Rectangle oldShapeBounds, Rectangle newShapeBounds) {

 
        ShowTableShape table = (ShowTableShape) shape;
        ShapeBounds oldBounds = table.getBounds();
        STCoordinate[] oldRowHeights = getRowHeights(table);
        STCoordinate[] oldColWidths = getColumnWidths(table);

        undoSupport.getDrawingUndoManager().beginEdit();
        TableBoundsChanger.resizeTableWithTrackerBounds(view.getContext(), trackerBounds,
                (ShowTableShape) shape, view.getScale());
        undoSupport.getDrawingUndoManager().endEdit();
        
        // the table takes the new shape bounds after this (see onBoundsChanged)
        ShowTableBoundsEdit edit = new ShowTableBoundsEdit((ShowEditorActivity) view.getContext(), table,
                oldBounds, oldRowHeights, oldColWidths, new RectangularBounds(newShapeBounds),
                getRowHeights(table), getColumnWidths(table));
        
        return edit;
    }

    /**
     * Resizes one table cell edge by the gap width and reports whether anything changed. The undo
     * edit goes to the drawing undo manager, and the listener is told, only when a resize
     * happened. Unlike onBoundsChanged, no commit is made here.
     */
    public boolean onCellSizeChanged(ShowTableShape shape, CellInfo cellInfo, float scale,
            float gapWidth, boolean isFrontCell, boolean isHorizontal) {
        // A snapshot is taken before resizeCell changes cellInfo in place; the undo edit replays
        // the resize on the cell as it was.
        CellInfo oldCellInfo = cellInfo.clone();

        undoSupport.getDrawingUndoManager().beginEdit();
        boolean isResize = TableBoundsChanger.resizeCell(shape, cellInfo, scale, gapWidth,
                isFrontCell, isHorizontal);
        undoSupport.getDrawingUndoManager().endEdit();

        ShowTableCellSizeEdit edit = null;
        if (shape instanceof ShowTableShape) {
            edit = new ShowTableCellSizeEdit((ShowEditorActivity) view.getContext(), oldCellInfo, shape,
                    gapWidth, isHorizontal);
        }
        
        if(edit != null && isResize){
            undoSupport.getDrawingUndoManager().postEdit(edit);

            if (boundsChangeListener != null) {
                boundsChangeListener.onBoundsChange(shape, view);
            }
        }
        
        return isResize;
    }

    /**
     * Collects each row's height in row order, one entry per row, so a resize can be recorded as
     * before and after arrays.
     */
    private static STCoordinate[] getRowHeights(ShowTableShape table) {
        TableRow[] rows = table.getTableRowListToArray();
        STCoordinate[] heights = new STCoordinate[rows.length];
        for (int i = 0; i < rows.length; i++) {
            heights[i] = rows[i].getRowHeight();
        }
        return heights;
    }

    /**
     * Same as getRowHeights, but for the grid columns' widths in grid order.
     */
    private static STCoordinate[] getColumnWidths(ShowTableShape table) {
        TableGridColumn[] columns = table.tableGrid.getGridColumnListToArray();
        STCoordinate[] widths = new STCoordinate[columns.length];
        for (int i = 0; i < columns.length; i++) {
            widths[i] = columns[i].getWidth();
        }
        return widths;
    }

    private IClientBounds getRectangularBounds(IShape shape) {
        RectF r = getShapeBounds(shape);
        Rectangle bounds = new Rectangle((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
        IClientBounds rectBounds = new RectangularBounds(bounds);
        return rectBounds;
    }

    /**
     * Wraps the base rotation change in one drawing edit and commits it, then notifies the
     * listener.
     */
    @Override
    public void onRotationChanged(IShape shape, float from, float to) {
        undoSupport.getDrawingUndoManager().beginEdit();

        super.onRotationChanged(shape, from, to);

        undoSupport.getDrawingUndoManager().endEdit();
        undoSupport.getDrawingUndoManager().commit();

        if (boundsChangeListener != null) {
            boundsChangeListener.onBoundsChange(shape, view);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns notifications off.
     */
    public void setOnBoundsChangeListener(OnBoundsChangeListener listener) {
        boundsChangeListener = listener;
    }

    /**
     * Read from the view on each call, so it follows the view rather than a stored value.
     */
    public Context getContext() {
        return view.getContext();
    }

    /**
     * Read from the view on each call, so later zoom changes are seen here.
     */
    public float getScale() {
        return view.getScale();
    }

    /**
     * An interface for listening when shape's bounds are changed.
     */
    public static interface OnBoundsChangeListener {
        void onBoundsChange(IShape shape, SlideView view);
    }
}
