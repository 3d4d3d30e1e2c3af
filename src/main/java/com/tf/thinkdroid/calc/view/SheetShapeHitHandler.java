package com.tf.thinkdroid.calc.view;

import android.graphics.RectF;

import com.tf.cvcalc.doc.AutoFilterColumn;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.BoundsRect;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.doc.Copyable;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.common.widget.track.TrackerChangeListener;
import com.tf.thinkdroid.common.widget.track.TrackerHost;
import com.tf.thinkdroid.drawing.edit.ShapeRotationHandler;

import java.util.ArrayList;

/**
 * We implement this class as a {@link TrackerHost} as well, because all of the
 * needed functionality to modify the shape resides within that interface, so
 * that we don't have to introduce another layer in between.
 */
public class SheetShapeHitHandler extends ShapeRotationHandler implements TrackerChangeListener {

    /** the sheet view that originated this event */
    protected SheetView sheetView;

    /** the sheet layout this class is dependent upon */
    protected SheetLayout sheetLayout;

    /** reusable rect for returning bounds of a shape */
    private RectF tmpBounds = new RectF();

    /**
     * Construct a tracker host for the specified sheet view
     */
    public SheetShapeHitHandler(SheetView sheetView) {
        this.sheetView = sheetView;
    }

    /**
     * Sets the sheet layout used to compute shape bounds.
     */
    public void setSheetLayout(SheetLayout sheetLayout) {
        this.sheetLayout = sheetLayout;
    }

    /**
     * Returns the pixel bounds of the given shape.
     */
    public RectF computeShapeBounds(IShape shape) {
        RectF r = tmpBounds;
        BoundsRect m = ((ShapeBounds)shape.getBounds()).anchor;

        int sheet = sheetView.getSheetIndex();

        int firstRow = m.startRow;
        int firstColumn = m.startCol;
        int lastRow = m.endRow;
        int lastColumn = m.endCol;

        int left, xpos, ypos, xsize, ysize;

        // top/left coordinates
        xpos = sheetLayout.columnPixelIndex(sheet, firstColumn);
        ypos = sheetLayout.rowPixelIndex(sheet, firstRow);

        xsize = sheetLayout.columnWidth(firstColumn, false);
        ysize = sheetLayout.rowHeight(firstRow, false);

        // Column offsets are in 1/1024 of the column width and row offsets in 1/256 of the row
        // height; e.g. offset 512 in a 100 px column adds 50 px.
        r.left = xpos + (float)(xsize * m.startColOffset) / 1024F;
        r.top = ypos + (float)(ysize * m.startRowOffset) / 256F;

        // bottom/right coordinates
        xpos = sheetLayout.columnPixelIndex(sheet, lastColumn);
        ypos = sheetLayout.rowPixelIndex(sheet, lastRow);
        xsize = sheetLayout.columnWidth(lastColumn, false);
        ysize = sheetLayout.rowHeight(lastRow, false);

        r.right = xpos + (float)(xsize * m.endColOffset) / 1024F;
        r.bottom = ypos + (float)(ysize * m.endRowOffset) / 256F;

        // mirror horizontally
        if (sheetView.getSheet().isRightToLeft()) {
            left = (int)r.left + 0;
            int right = (int)r.right + 0;

            r.left = sheetView.getWidth() - right;
            r.right = sheetView.getWidth() - left;
        }

        // tmpBounds is reused as scratch, so a fresh copy is returned to keep callers from sharing
        // it.
        return new RectF(r);
    }

    /**
     * Hit-tests the shapes.
     * 
     * @param x
     * @param y
     */
    public IShape hitTestShape(float x, float y) {
        // Coordinates are truncated to whole pixels before the lookup.
        IShape r = sheetView.shapeAt((int)x, (int)y);

        if (r instanceof CVHostControlShape) {
            CVHostControlShape hcs = (CVHostControlShape)r;
            Copyable dataSource = hcs.getDataSource();

            // Disallow selection of hosted auto filter controls
            if (dataSource != null) {
                // Shapes hosting an auto filter column are reported as no hit so they cannot be
                // selected.
                if (dataSource instanceof AutoFilterColumn) {
                    r = null;
                }
            }
        }

        return r;
    }

    public void applyBounds(IShape shape, RectF oldBounds, RectF newBounds) {
    }

    @Override
    public void applyResize(ShapeCollection shapes, ArrayList oldRects, ArrayList newRects) {
        // nothing doing...
    }

    @Override
    public void applyRotation(IShape shape, float oldDegree, float newDegree) {
        super.applyRotation(shape, oldDegree, newDegree);
    }

    @Override
    public void applyMove(ShapeCollection shapes, ArrayList oldRects, ArrayList newRects) {
        // nothing doing...
    }

    /*
     * Below methods implement the track host
     */
    @Override
    public Object findShapeAt(float x, float y) {
        return hitTestShape(x, y); // passes pixel coordinates
    }

    @Override
    public RectF getShapeBounds(Object shape) {
        return computeShapeBounds((IShape)shape); // expects pixel coordinates
                                                  // in
                                                  // and out
    }

    @Override
    public void onBoundsChanged(Object shape, RectF oldBounds, RectF newBounds) {
        applyBounds((IShape)shape, oldBounds, newBounds); // expects pixel
                                                          // coordinates in
                                                          // and out
    }

    @Override
    public void onRotationChanged(Object shape, float oldDegrees, float newDegrees) {
        applyRotation((IShape)shape, oldDegrees, newDegrees);
    }

    @Override
    public void onBoundsChanged(ShapeCollection shapes, ArrayList originList, ArrayList currentList) {
        applyResize(shapes, originList, currentList);
    }

    @Override
    public void onRotationChanged(ShapeCollection shapes, ArrayList originList, ArrayList currentList) {
        applyRotation(shapes, originList, currentList);
    }
}
