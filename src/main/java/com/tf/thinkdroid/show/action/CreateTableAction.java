/*
 * Builds a table shape on the current slide from the row and column counts in the result intent
 * and returns it as a one-shape range for the base insert action. createShapes picks the frame: a
 * placeholder found on the slide, given the default table height, or else the default table
 * bounds. buildTable creates the table, lays it out with a TableGeometry that is cached by shape
 * ID, and writes the laid-out row heights, column widths and total size back into the model with
 * ShowUtils.unscaleDimension. It also resets the table touch handler of the current slide view.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableFactory;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.util.BoundsUtil;
import com.tf.show.util.PlaceholderUtils;
import com.tf.thinkdroid.common.widget.track.GestureTracker;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.graphics.TableGeometry;
import com.tf.thinkdroid.show.table.TableShapeCache;
import com.tf.thinkdroid.show.table.TableTouchHandler;

import java.awt.Rectangle;

/**
 * A action class for inserting a new table.
 */
public final class CreateTableAction extends InsertShapeAction {
    
    public CreateTableAction(ShowEditorActivity id, int resId) {
        super(id, 2131493130);
    }

    @Override
    protected final ShapeCollection createShapes(Intent data) {
        ShowActivity act = (ShowActivity)getShowActivity();
        Slide slide = act.getSlideController().getCurrentSlide();
        ShowTableShape shape;
        
        ShapeCollection shapes = slide.getShapeList();
        
        Rectangle a = ShowTableFactory.createDefaultTableBounds(slide, 2f/3f, 0.3f);
        IShape phShape = PlaceholderUtils.findPlaceholder(getShowActivity().getSlideController().getCurrentSlide(),
                11);
        
        // With a placeholder, the table keeps the placeholder's position and width but takes the
        // default height. It takes over the placeholder's resolve parent, and the placeholder is
        // removed from the slide before the table is added.
        if (phShape != null) {
            Rectangle phS = BoundsUtil.copyBounds(phShape);
            int h = Math.round((float)a.height);
            phS.setSize(phS.width, h);
            shape = buildTable(data, act, slide, phS);
            shape.setResolveParent(phShape.getResolveParent());
            shapes.removeShape(phShape);
        } else {
            shape = buildTable(data, act, slide, a);
        }
        
        shapes.add(shape);
        // When tracker 0 exists, its extra data must be a TableTouchHandler; any other type throws
        // ClassCastException here.
        GestureTracker gt = act.getCurrentSlideView().getTracker(0);
        if (gt != null) {
            TableTouchHandler i = (TableTouchHandler) ((ShapeTracker)gt).getExtraData();
            i.reset();
        }
        
        // The shapes collection just has one element at present.
        ShapeCollection r = null;
        if (shape != null) {
            r = new ShapeRange();
            r.add(shape);
        }
        return r;
    }
    private static ShowTableShape buildTable(final Intent data, final ShowActivity act, final Slide slide, Rectangle a) {
        // Entries 0 and 1 of "values" are passed to createTable. A missing extra yields null and
        // throws a NullPointerException on sizes[0].
        int[] sizes = data.getIntArrayExtra("values");
        
        ShowTableShape tablShp = ShowTableFactory.createTable(sizes[0], sizes[1], a, slide);
        
        // These bounds are read before layout and changed in place further down, so the table
        // keeps its position and only its size changes.
        ShapeBounds curBnds = tablShp.getBounds();
        
        TableGeometry geo = new TableGeometry();
        // Layout fills geo.rowHeights, geo.columnWidths and geo.tableBounds. The loops below need
        // at least rowSize and columnSize entries in those arrays.
        geo.layoutTable(act, tablShp);
        TableShapeCache.putRenderer(tablShp.getShapeID(), geo);
        
        Integer rowSize = tablShp.getRowSize();
        Integer colSize = tablShp.getColumnSize();
        TableElementList itr;
    
        {
            // Modify row heights
            itr = tablShp.getTableRowList();
            for (int j = 0; j < rowSize; j++) {
                TableRow row = (TableRow) itr.get(j);
                // Each laid-out height is unscaled and rounded before it is stored; an unscaled
                // 370.6 becomes 371.
                row.setRowHeight(STCoordinate.valueOf(Integer.valueOf(Math.round(ShowUtils.unscaleDimension(geo.rowHeights[j])))));
            }
        }
        
        {
            // Modify Column widths
            itr = tablShp.tableGrid.getGridColumnList();
            for (int j = 0; j < colSize; j++) {
                TableGridColumn col = (TableGridColumn) itr.get(j);
                col.setWidth(STCoordinate.valueOf(Integer.valueOf(Math.round(ShowUtils.unscaleDimension(geo.columnWidths[j])))));
            }
        }

        // update bounds
        RectangularBounds tblBnds = geo.tableBounds;
        
        // Only rectangular bounds are resized; other bounds keep the size given at creation.
        if (curBnds instanceof RectangularBounds) {
           RectangularBounds tB = (RectangularBounds)curBnds;
           tB.setWidth(Math.round(ShowUtils.unscaleDimension(tblBnds.getWidth())));
           tB.setHeight(Math.round(ShowUtils.unscaleDimension(tblBnds.getHeight())));
           tablShp.setBounds(tB);
        }
        return tablShp;
    }
}
