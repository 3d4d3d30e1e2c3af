/*
 * Inserts an autoshape chosen in a picker and places it near the current selection. doIt returns
 * early until a result intent arrives. With an OK result it creates the shape, sizes it from a dp
 * default scaled by the sheet zoom, and places it at the active cell or the selected shapes'
 * top-left. It steps the position diagonally until no existing autoshape overlaps, then makes it
 * the only selected shape. The drawing undo helper is reattached before creation and stopped and
 * flushed after, so the insertion is tracked for undo. The toolbar gradient background is static
 * and shared by all instances.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;

import com.tf.common.util.PathFactory;
import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.util.ShapeUtil;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.undo.DrawingUndoHelper;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.ShapeUtils;
import com.tf.thinkdroid.calc.view.SheetLayout;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.DensityUtils;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.drawing.edit.ShapeFactory;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/**
 * EditorControlPanel for 'Insert/Shape' action
 */

public final class InsertShapeAction extends EditorControlPanel {
    /**
     * The default size in pixels comes from DEFAULT_SIZE dp once per instance; at a density of 2
     * it is 260 by 260.
     */
    private Dimension defaultSize;

    public InsertShapeAction(TFActivity barActivity, int style) {
        super(barActivity, com.tf.thinkdroid.calc.R.xml.ce_drawing);
        // Default shape size in pixels.
        this.defaultSize = new Dimension(
                (int) DensityUtils.dpToPx(DEFAULT_SIZE),
                (int) DensityUtils.dpToPx(DEFAULT_SIZE));

        // The background is static, so the first instance builds it and later ones reuse it;
        // extra-high-dpi devices get a different color pair.
        if (background == null) {
            int topColorARGB;
            int bottomColorARGB;
            if (DeviceUtils.isXHighDpi(barActivity)) {
                topColorARGB = -12417851;
                bottomColorARGB = -7942168;
            } else {
                topColorARGB = -13464615;
                bottomColorARGB = -9122311;
            }

            background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] { topColorARGB, bottomColorARGB });
        }
    }

    @Override
    protected void doIt(ActionParams s) {
        CalcEditorActivity editor = getEditor();

        Intent result = getExtraIntent(s);
        Integer resultCode = getExtraResultCode(s);

        // With neither an intent nor a result code, nothing is inserted and the params only get a
        // false close-popup flag.
        if (result == null && resultCode == null) {
            setExtraClosePopup(s, false);
        } else {
            // Only an OK result with an intent inserts a shape; any other result does nothing.
            if (result != null && resultCode != null && resultCode == Activity.RESULT_OK) {
                EditorBookView editBookView = editor.getEditorBookView();
                // The grid index picks the autoshape type and is -1 when the extra is missing.
                int selectedItem = result.getIntExtra("selectedGridItem", -1);

                DrawingUndoHelper undoHelper = getEditor().getDrawingUndoManager();

                undoHelper.reattach();

                IShape shape = ShapeFactory.createAutoShape(editor.getDocument().getActiveSheet2(),
                        selectedItem);

                com.tf.cvcalc.doc.ShapeBounds shapeBounds = null;
                Rectangle selectedBounds = new Rectangle(defaultSize);
                float zoomFactor = editBookView.getSheet().getZoom();
                // The compound assignments cast back to int and truncate: 260 at zoom 1.5 gives
                // 390, and at zoom 1.33 it gives 345 rather than 345.8.
                if (zoomFactor != 1.0f) {
                    selectedBounds.width *= zoomFactor;
                    selectedBounds.height *= zoomFactor;
                }
                Point point;
                // With no shapes selected, the shape starts at the active cell's offset. At the
                // corner just past the headers, meaning the first cell, it is moved 2 dp right and
                // down.
                if (getEditor().getSelectedShapes() == null) {
                    point = getDefaultOrigin();
                    // if point is the origin of the first cell, move it.
                    if (point.x == editBookView.getHeaderWidth() && point.y == editBookView.getHeaderHeight()) {
                        point.x += (int) DensityUtils.dpToPx(2);
                        point.y += (int) DensityUtils.dpToPx(2);
                    }
                    selectedBounds.x = point.x;
                    selectedBounds.y = point.y;
                    shapeBounds = editBookView.toCellRect(selectedBounds);
                } else {
                    point = getSelectionOrigin();
                    // With exactly one selected shape that is neither a picture nor a host
                    // control, the new shape starts 40 pixels down and right of the selection.
                    // Otherwise it starts at the selection origin.
                    if (getEditor().getSelectedShapes().countSelected() != 1 ||
                            ShapeUtil.isPictureType(getEditor().getSelectedShapes().getShape(0).
                                    getShapeType()) ||
                            getEditor().getSelectedShapes().getShape(0) instanceof CVHostControlShape) {

                        selectedBounds.x = point.x;
                        selectedBounds.y = point.y;
                    } else {
                        selectedBounds.x = point.x + 40;
                        selectedBounds.y = point.y + 40;
                    }
                    // The two branches convert pixels to cell bounds with different methods, and
                    // the overlap loop reuses the same method as its branch.
                    shapeBounds = editBookView.layoutState.toCellRange(selectedBounds, false);
                }

                // Check whether an autoshape that will be inserted overlap another autoshape.
                int overlappingIndex = 0;
                // Each pass scans from the last shape and stops at the first overlap, so every
                // overlap found adds one 40-pixel diagonal step from the original point. With two
                // successive overlaps the shape ends at point plus 80, 80.
                boolean overlap = true;
                while (overlap) {
                    ShapeCollection shapeCollection = editBookView.getSheet().getShapeCollection();
                    overlap = false;
                    for (int i = shapeCollection.size() - 1; i >= 0; i--) {
                        IShape checkedShape = shapeCollection.getShape(i);
                        // Only non-picture CVAutoShapes with spreadsheet bounds count, and their
                        // bounds must overlap in both directions.
                        if (checkedShape instanceof CVAutoShape &&
                                !ShapeUtil.isPictureType(checkedShape.getShapeType())) {
                            com.tf.drawing.ShapeBounds checkedBounds = checkedShape.getBounds();
                            if (checkedBounds instanceof com.tf.cvcalc.doc.ShapeBounds &&
                                    ((com.tf.cvcalc.doc.ShapeBounds) checkedBounds).overlaps(shapeBounds) &&
                                    shapeBounds.overlaps(checkedBounds)) {
                                overlap = true;
                                overlappingIndex++;
                                break;
                            }
                        }
                    }
                    if (overlap) {
                        selectedBounds.x = point.x + overlappingIndex * 40;
                        selectedBounds.y = point.y + overlappingIndex * 40;
                        if (getEditor().getSelectedShapes() == null) {
                            shapeBounds = editBookView.toCellRect(selectedBounds);
                        } else {
                            shapeBounds = editBookView.layoutState.toCellRange(selectedBounds, false);
                        }
                    }
                    else
                    break;
                }

                shape.setBounds(shapeBounds);
                // Existing selected shapes are deselected, so the new shape is the only selected
                // one when the selection event fires.
                if (editor.getSelectedShapes() != null) {
                    ShapeUtils.setAllShapesSelected(editor.getSelectedShapes(), false);
                }

                shape.setSelected(true);
                editor.propertyChange(CVMutableEvent.create(
                        InsertShapeAction.this, "shapeSelectionUpdate", null, InsertShapeAction.this));

                // Stopping and flushing here closes the tracking bracket opened by reattach.
                undoHelper.stopTracking();
                undoHelper.flushEdit();

                refreshEditor();
                editor.getEditorBookView().requestFocus();

            }
        }
    }

    /**
     * Returns the top-left of the union of the selected shapes' pixel bounds, or (0,0) if anything
     * throws. An empty selection leaves resultBnd null, which also gives (0,0) through the catch.
     */
    private Point getSelectionOrigin() {
        Point selectionOrigin;
        try {
            CalcEditorActivity activity = getEditor();
            ShapeCollection shapes = activity.getSelectedShapes();
            Rectangle resultBnd = null;
            SheetLayout layout = activity.getEditorBookView().layoutState;

            for (int i = 0; i < shapes.size(); i++) {
                IShape shape = shapes.getShape(i);
                Rectangle bnd = layout.toPixelRect((com.tf.cvcalc.doc.ShapeBounds) shape.getBounds(), false);

                double rotation = shape.getRotation();
                // For rotations in [45,135) or [225,315), the box is turned 90 degrees about its
                // center, swapping width and height. A 100 by 40 box at (0,0) becomes 40 by 100 at
                // (30,-30).
                if ((rotation >= 45.0 && rotation < 135.0)
                        || (rotation >= 225.0 && rotation < 315.0)) {
                    // This shape is rotated by 90 or 270 degrees clockwise.
                    AffineTransform transform = AffineTransform.getRotateInstance( 
                            Math.PI / 2, 
                            bnd.getCenterX(), bnd.getCenterY() );

                    java.awt.geom.GeneralPath pathRef = PathFactory.createPath(bnd);
                    pathRef.transform(transform);
                    bnd.setBounds(pathRef.getBounds());
                    PathFactory.release(pathRef);
                }
                if (resultBnd == null)
                    resultBnd = new Rectangle(bnd);
                else
                    resultBnd.add(bnd);
            }
            selectionOrigin = new Point(resultBnd.x, resultBnd.y);
        } catch (Exception e) {
            selectionOrigin = new Point();
        }

        return selectionOrigin;
    }

    /**
     * Returns the active cell's pixel offset in the book view, or (0,0) if the lookup throws.
     */
    private Point getDefaultOrigin() {
        Point defaultOrigin;
        try {
            EditorBookView view = getEditor().getEditorBookView();
            Selection2 selection = view.getSheet().getSelection();
            defaultOrigin = view.getCellOffset(selection.getActiveRow(), selection.getActiveCol(), null);
        } catch (Exception e) {
            defaultOrigin = new Point();
        }
        return defaultOrigin;
    }

    /**
     * The default shape side in dp, turned into pixels in the constructor.
     */
    private static final int DEFAULT_SIZE = 130;
    private static GradientDrawable background = null;
}
