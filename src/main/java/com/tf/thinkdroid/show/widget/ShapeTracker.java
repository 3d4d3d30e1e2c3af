/*
 * Connects the generic touch-tracking host interface to slide shapes: it answers hit tests and
 * bounds or rotation queries in view pixels, and commits finished resize and rotation gestures to
 * the document model. Hit testing walks the current slide's shapes from last to first, testing
 * line shapes against their stroked outline and everything else against a padded bounding box.
 * Resizes convert each tracked rectangle's pixel deltas back to model units, relayout tables, and
 * record undo edits inside one compound; rotations are written back with the flip adjustments that
 * getShapeRotation applied. Both apply methods notify changeListener after the model changes.
 */
package com.tf.thinkdroid.show.widget;

import android.graphics.RectF;

import com.tf.common.util.PathFactory;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeTransforms;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.util.BoundsUtil;
import com.tf.thinkdroid.common.widget.track.TrackedItem;
import com.tf.thinkdroid.common.widget.track.TrackerHost;
import com.tf.thinkdroid.drawing.view.PaintFactory;
import com.tf.thinkdroid.show.ShapeRectHelper;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.graphics.TableGeometry;
import com.tf.thinkdroid.show.table.TableLayoutUtils;
import com.tf.thinkdroid.show.table.TableShapeCache;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.show.undo.edit.ShowTableBoundsEdit;

import java.awt.BasicStroke;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;

/**
 * The class to track touches on the shapes within the canvas,
 * and also takes care of the action on the model w/ the track information
 */
public final class ShapeTracker implements TrackerHost {
    /**
     * Optional; when set, it receives every collection passed to applyResize or applyRotation
     * after the model update.
     */
    public ShapeChangeListener changeListener;
    /**
     * Supplies the current slide, the context and the scale used to convert between model units
     * and view pixels.
     */
    public SlideView slideView;
    /**
     * When null, applyResize changes the shapes without recording undo edits.
     */
    public UndoManager2 undoManager;
    
    public ShapeTracker(SlideView slideView, UndoManager2 undoManager) {
        super();
        this.slideView = slideView;
        this.undoManager = undoManager;
    }
    
    /**
     * Returns the shape's rectangle in view pixels at the view's current scale; hitShapeInfo must
     * be an IShape, as returned by findShapeAt.
     */
    @Override
    public final RectF getShapeBounds(Object hitShapeInfo) {
        IShape currentShape = (IShape) hitShapeInfo;
        RectF bounds = new RectF();
        slideView.getContext();
        ShapeRectHelper.getShapeRect(currentShape, bounds, slideView.scale);
        return bounds;
    }
    
    /**
     * A group is rotatable only if no flattened descendant is a CVHostControlShape or
     * ShowMediaShape and the group itself reports isRotateOK; any other shape defers to isRotateOK
     * alone.
     */
    @Override
    public final boolean isRotatationChangeable(Object hitShapeInfo) {
        IShape shape = (IShape) hitShapeInfo;
        if (shape instanceof GroupShape) {
            // The group is wrapped in a one-element range so flattenShapes can expand its nested
            // children.
            ShapeCollection shapeRange = new ShapeRange();
            shapeRange.add(shape);
            
            // groups holding controls or media can't be rotated
            ShapeCollection flatten = ShapeUtils.flattenShapes(shapeRange, true);
            for(int i = 0, size = flatten.size(); i < size; i++) {
                IShape childShape = flatten.getShape(i);
                if (childShape instanceof CVHostControlShape || childShape instanceof ShowMediaShape) {
                    return false;
                }
            }
        }
        return shape.isRotateOK();
    }
    
    /**
     * Does nothing; this class changes the model only in applyResize and applyRotation.
     */
    @Override
    public final void onBoundsChanged(Object hitShapeInfo, RectF orgShapeBounds, RectF newShapeBounds) {
    }
    
    @Override
    public final void onRotationChanged(Object hitShapeInfo, float orgRotation, float newRotation) {
    }
    
    /**
     * Commits a finished resize: orgShapeBounds and newShapeBounds hold TrackedItem entries
     * index-aligned with shapes, and only shapes with RectangularBounds are changed. When
     * undoManager is set, all edits run inside one compound.
     */
    @Override
    public final void applyResize(ShapeCollection shapes, ArrayList orgShapeBounds, ArrayList newShapeBounds) {
        if(undoManager != null) {
            undoManager.beginCompound();
            undoManager.editSupport.beginUpdate();
        }
        ShowTableBoundsEdit tableBbEdit = null;
        for (int i = 0; i < shapes.size(); i++) {
            IShape shape = shapes.getShape(i);
            ShapeBounds bounds = shape.getBounds();
            if (bounds instanceof RectangularBounds) {
                RectF orgRectF = ((TrackedItem)orgShapeBounds.get(i)).bounds;
                RectF newRectF = ((TrackedItem)newShapeBounds.get(i)).bounds;
                
                RectangularBounds rectBounds = (RectangularBounds) bounds;
                Rectangle orgBounds = rectBounds.toRectangle();
                
                // Deltas are in view pixels: the change of the left and top edges gives the move,
                // the change of width and height gives the resize.
                float xstart = newRectF.left - orgRectF.left;
                float ystart = newRectF.top - orgRectF.top;
                float xd = newRectF.width() - orgRectF.width();
                float yd = newRectF.height() - orgRectF.height();
                
                // Each pixel delta is unscaled, divided by the view scale, added to the model
                // rectangle and rounded; at scale 0.5, a delta that unscales to 30 adds 60 to the
                // model value.
                int newX = Math.round(orgBounds.x + ShowUtils.unscaleDimension(xstart)/slideView.scale);
                int newY = Math.round(orgBounds.y + ShowUtils.unscaleDimension(ystart)/slideView.scale);
                int newWidth = Math.round(orgBounds.width + ShowUtils.unscaleDimension(xd)/slideView.scale);
                int newHeight = Math.round(orgBounds.height + ShowUtils.unscaleDimension(yd)/slideView.scale);
                Rectangle orgRect = new Rectangle(newX, newY, newWidth, newHeight);
                
                // Tables are not stretched directly: their row heights and column widths are
                // captured before and after a relayout so the edit can restore both.
                if (shape instanceof ShowTableShape) {
                    ShowTableShape table = (ShowTableShape) shape;
                    
                    // backup
                    ShapeBounds orgBound = table.getBounds();
                    
                    // The arrays are sized from getRowSize and getColumnSize and filled in list
                    // order, so those counts must match the list lengths.
                    STCoordinate[] orgTableCordinate = new STCoordinate[table.getRowSize().intValue()];
                    STCoordinate[] orgGridCordinate = new STCoordinate[table.getColumnSize().intValue()];
                    
                    int k = 0;
                    // rows
                    for(Object tableRow : table.getTableRowList()) {
                        orgTableCordinate[k] = ((TableRow) tableRow).getRowHeight();
                        k++;
                    }
                    // columns
                    k = 0;
                    for(Object tableGridColumn : table.tableGrid.getGridColumnList()) {
                        orgGridCordinate[k] = ((TableGridColumn) tableGridColumn).getWidth();
                        k++;
                    }
                    // Lays the table out into the dragged pixel rectangle; the returned bounds
                    // give the size the layout produced, which can differ from the dragged size.
                    RectangularBounds rb = TableLayoutUtils.layoutTable(slideView.getContext(), slideView.scale, table, newRectF);

                    // The position comes from the dragged rectangle; the width and height come
                    // from the layout result, converted back with unscaleDimension.
                    RectangularBounds result = new RectangularBounds();
                    result.setX(newX);
                    result.setY(newY);
                    result.setWidth(Math.round(ShowUtils.unscaleDimension(rb.getWidth())));
                    result.setHeight(Math.round(ShowUtils.unscaleDimension(rb.getHeight())));
                    
                    table.setBounds(result);
                    // These are captured after setBounds, so they hold the sizes the relayout
                    // produced.
                    STCoordinate[] newTableCordinate = new STCoordinate[table.getRowSize().intValue()];
                    STCoordinate[] newGridCordinate = new STCoordinate[table.getColumnSize().intValue()];
                    
                    k = 0;
                    // rows
                    for(Object tableRow : table.getTableRowList()) {
                        newTableCordinate[k] = ((TableRow) tableRow).getRowHeight();
                        k++;
                    }
                    // columns
                    k = 0;
                    for(Object tableGridColumn : table.tableGrid.getGridColumnList()) {
                        newGridCordinate[k] = ((TableGridColumn) tableGridColumn).getWidth();
                        k++;
                    }
                    
                    // The previous table's edit is added before this variable is overwritten; the
                    // last table's edit is added after the loop.
                    if (undoManager != null && tableBbEdit != null) {
                        undoManager.editSupport.addEdit(tableBbEdit);
                    }
                    // The edit holds both the original and the new bounds and grid sizes, so undo
                    // and redo can swap the whole table state.
                    tableBbEdit = new ShowTableBoundsEdit(
                            (ShowEditorActivity) slideView.getContext(), table, orgBound,
                            orgTableCordinate, orgGridCordinate,
                            result, newTableCordinate, newGridCordinate);
                } else {
                    // Non-table shapes take the computed rectangle as it is. Each flip flag is
                    // written only when the tracker reports it changed between the original and
                    // the new item.
                    shape.setBounds(new RectangularBounds(orgRect));
                    // make sure the flip isn't broken after resizing
                    if (((TrackedItem) orgShapeBounds.get(i)).flippedH != ((TrackedItem) newShapeBounds.get(i)).flippedH) {
                        shape.setFlipH(((TrackedItem) newShapeBounds.get(i)).flippedH);
                    }
                    if (((TrackedItem) orgShapeBounds.get(i)).flippedV != ((TrackedItem) newShapeBounds.get(i)).flippedV) {
                        shape.setFlipV(((TrackedItem) newShapeBounds.get(i)).flippedV);
                    }
                }
            }
        }
        // If a table edit is pending, it is added last and the update is closed without
        // fireUpdate; otherwise the update is closed and then fired.
        if(undoManager != null) {
            if(tableBbEdit != null) {
                undoManager.editSupport.addEdit(tableBbEdit);
                undoManager.editSupport.endUpdate();
            } else {
                undoManager.editSupport.endUpdate();
                undoManager.editSupport.fireUpdate();
            }
            undoManager.endCompound();
        }
        
        if (changeListener != null) {
            changeListener.onShapesChanged(shapes);
        }
    }

    /**
     * Writes each angle from newRotations back to the shape at the same index, inside one
     * edit-support update; unlike applyResize, it opens no compound.
     */
    @Override
    public final void applyRotation(ShapeCollection shapes, ArrayList orgRotations, ArrayList newRotations) {
        undoManager.editSupport.beginUpdate();
        
        for (int i = 0; i < shapes.size(); i++) {
            IShape shape = shapes.getShape(i);
            
            float origRotation = ((TrackedItem)newRotations.get(i)).rotation;
            
            // The vertical flip is undone before the horizontal one, the reverse of
            // getShapeRotation, so the mappings cancel: with both flips, rotation 30 is shown as
            // -150, and -150 becomes 30 again here.
            if(shape.isFlipV()) {
                origRotation = -(origRotation) - 180.0f;
            }
            if(shape.isFlipH()) {
                origRotation = -(origRotation);
            }
            
            shapes.getShape(i).setRotation(origRotation);
        }
        undoManager.editSupport.endUpdate();
        undoManager.editSupport.fireUpdate();
        if (changeListener != null) {
            changeListener.onShapesChanged(shapes);
        }
    }
    
    /**
     * Converts the model rotation into the angle the tracker shows: it negates the angle for a
     * horizontal flip and reflects it through 180 degrees for a vertical flip, so 30 with only a
     * vertical flip gives -30 - 180 = -210.
     */
    @Override
    public final float getShapeRotation(Object hitShapeInfo) {
        IShape shape = (IShape) hitShapeInfo;
        float origRotation = (float) shape.getRotation();
        
        if(shape.isFlipH()) {
            origRotation = -(origRotation);
        }
        if(shape.isFlipV()) {
            origRotation = -(origRotation) - 180.0f;
        }
        
        return origRotation;
    }

    /**
     * Scans the slide's shapes from the end of the collection toward the start and returns the
     * first one the view point (x, y) hits, or null when there is no slide, no shape or no hit.
     * Ink shapes are skipped unless ShowPreferences.isVibrateEnabled returns true.
     */
    @Override
    public final Object findShapeAt(float x, float y) {
        Slide slide = slideView.getSlide();
        if (slide != null) {
            ShapeCollection shapes = slide.getShapes();
            
            int size = shapes.size();
            boolean showInk = ShowPreferences.isVibrateEnabled(slideView.getContext());
            if(size > 0) {
                RectF bounds = new RectF();
                for(int i = size - 1; i >= 0; i--) {
                    IShape shape = shapes.getShape(i);
                    if(showInk || !shape.isInkType()) {
                        // Both branches pass a 10-by-10 minimum to ShapeRectHelper; a table takes
                        // its rectangle from the renderer cached under its shape ID.
                        if(shape instanceof ShowTableShape) {
                            TableGeometry tableRenderer = TableShapeCache.getRenderer(shape.getShapeID());
                            ShapeRectHelper.getTableShapeRect(slideView.getContext(), (ShowTableShape) shape, tableRenderer, bounds, slideView.scale);
                            ShapeRectHelper.enforceMinimumSize(bounds, 10f, 10f);
                        } else {
                            ShapeRectHelper.getShapeRectMinSize(slideView.getContext(), shape, bounds, slideView.scale, 10f, 10f);
                        }
                        
                        Rectangle2D rect = new Rectangle2D.Float(bounds.left, bounds.top, bounds.right - bounds.left, bounds.bottom - bounds.top);
                        Point2D point = new Point2D.Double(x, y);
                        
                        // Instead of rotating the shape, the touch point is rotated by the
                        // negative angle about the bounds centre, so the unrotated bounds can be
                        // tested directly.
                        if(shape.getRotation() != 0.0) {
                            AffineTransform t = 
                                AffineTransform.getRotateInstance(Math.toRadians(-shape.getRotation()), rect.getCenterX(), rect.getCenterY());
                            Point2D transPoint = new Point2D.Double();
                            t.transform(point, transPoint);
                            point = transPoint;
                        }
                        
                        final int shapeType = shape.getShapeType();
                        // Shape types 20 and 32 are the ones treated as lines; AutoShapes of those
                        // types are tested against their stroked outline instead of the box.
                        final boolean isLine = (shapeType == 20 || shapeType == 32);
                        
                        final int HIT_RADIUS = 10;
                        if (shape instanceof AutoShape && isLine) {
                            AutoShape as = (AutoShape)shape;
                            
                            Rectangle pRectangle = BoundsUtil.getBounds(as);
                            // The path is built in model coordinates from BoundsUtil's rectangle,
                            // and the flip transform is applied only when it is not the identity.
                            AffineTransform tf = ShapeTransforms.createFlipTransform(as, pRectangle.getCenterX(), pRectangle.getCenterY());
                            
                            GeneralPath fillPath = as.getPath().createFillPath(as, pRectangle);
                            if(fillPath != null && !tf.isIdentity()) {
                                fillPath.transform(tf);
                            }
                            
                            GeneralPath strokePath = as.getPath().createStrokePath(as, pRectangle);
                            if(strokePath != null && !tf.isIdentity()) {
                                strokePath.transform(tf);
                            }
                            
                            // Fill and stroke outlines are merged into one path, and each source
                            // path goes back to PathFactory once it has been copied or appended.
                            GeneralPath path = PathFactory.obtain();
                            if (fillPath != null) {
                                path = (GeneralPath) fillPath.clone();
                                PathFactory.recycle(fillPath);
                            }
                            if (strokePath != null) {
                                path.append(strokePath, false);
                                PathFactory.recycle(strokePath);
                            }
                            
                            // This model-to-pixel factor is used for both the mapped path and the
                            // line width.
                            final float scale = ShowUtils.scaleDimension(1.0f) * slideView.scale;
                            Rectangle2D.Float scaledBounds = new Rectangle2D.Float();
                            scaledBounds.x = pRectangle.x * scale;
                            scaledBounds.y = pRectangle.y * scale;
                            scaledBounds.width = pRectangle.width * scale;
                            scaledBounds.height = pRectangle.height * scale;
                                    
                            CoordinateSpace cs = new CoordinateSpace(pRectangle);
                            GeneralPath mappedPath = cs.mapPath(path, scaledBounds);
                            PathFactory.recycle(path);

                            LineFormat lineFormat = as.getLineFormat();
                            double lineWidth = lineFormat.getDoubleProperty(LineFormat.LINE_WIDTH);
                            // Stroking the mapped path with the scaled line width gives the area
                            // the line covers in the view; the point hits when that area meets the
                            // 20-by-20 square centred on it.
                            BasicStroke stroke = new BasicStroke(PaintFactory.scaleLineWidth(lineWidth, scale));
                            Shape strockedShape = stroke.createStrokedShape(mappedPath);
                            Area area = new Area(strockedShape);
                            PathFactory.recycle(mappedPath);
                            
                            if(area.intersects(point.getX() - HIT_RADIUS, point.getY() - HIT_RADIUS, HIT_RADIUS * 2, HIT_RADIUS * 2)) {
                                return shape;
                            }
                        } else {
                            // A non-line shape is hit when the point lies inside the integer
                            // bounding box of its padded rectangle.
                            if (rect.getBounds().contains(point.getX(), point.getY())) {
                                return shape;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
}
