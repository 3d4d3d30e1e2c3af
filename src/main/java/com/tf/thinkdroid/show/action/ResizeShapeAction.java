/*
 * Resizes the first shape of the drawing model through a size dialog. runWithoutIntent reads its
 * bounds in twips, converts them to pixels, scales them down to an 800 by 600 limit and opens the
 * dialog with a ResizeDialogListener. When the size is confirmed, resizeShape writes new bounds
 * that keep the top-left corner, records them as one undoable drawing edit and refreshes the
 * slide.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRectBounds;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.drawing.util.TwipsConverter;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.OnSizeConfirmedListener;
import com.tf.thinkdroid.common.widget.SizeDialogFactory;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.UndoManager2;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public final class ResizeShapeAction extends ShowAction{
    
    /**
     * Resize shape.
     */
    public ResizeShapeAction(ShowEditorActivity showActivity, int actionId) {
        super(showActivity, 2131493227);
    }
    
    @Override
    protected boolean runWithoutIntent(ActionParams params) {

        ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
        
        ShapeCollection shapes = activity.getDrawingModel();
        // The drawing model is expected to hold at least one shape; only the first is resized.
        IShape shape = shapes.getShape(0);
        
        ShapeBounds sb = shape.getBounds();
        Rectangle2D r;
        // Rectangular bounds are resolved against the shape; any other kind of bounds falls back
        // to the coordinate space rectangle.
        if (sb instanceof ShapeRectBounds) {
            r = ((ShapeRectBounds)sb).toRectangle(shape);
        } else {            
            r = shape.getCoordinateSpace().space;
        }
        int[] baseSize = {TwipsConverter.twipsToPixels((int) r.getWidth()), TwipsConverter.twipsToPixels((int) r.getHeight())};
        int[] targetSize = {800, 600};
        
        // When either side is over the limit, the longer side is set to its limit and the other is
        // scaled by the same factor and rounded. For example, 1600 by 900 becomes 800 by 450, and
        // 900 by 1000 becomes 540 by 600.
        if (baseSize[0] > targetSize[0] || baseSize[1] > targetSize[1]) {
            
            // get scale ratio
            int baseWh = baseSize[0];
            if (baseWh > baseSize[1]) {
                baseSize[0] = targetSize[0];
                baseSize[1] = Math.round(baseSize[1] * (float) targetSize[0] / baseWh);
            } else {
                baseWh = baseSize[1];
                baseSize[1] = targetSize[1];
                baseSize[0] = Math.round(baseSize[0] * (float) targetSize[1] / baseWh);
            }
        }
        OnSizeConfirmedListener listener = new ResizeDialogListener(this, shape);            
        SizeDialogFactory.createSizeDialog(getShowActivity(), baseSize[0], baseSize[1], targetSize[0], targetSize[1], listener).show();
        // The dialog does not block, so the shape only changes later, in resizeShape.
        return super.runWithoutIntent(params);
    }
    
    protected void resizeShape(IShape targetShape, int newWidth, int newHeight) {
        final UndoManager2 undoManager = ((ShowEditorActivity)getShowActivity()).getUndoManager2();
        DrawingUndoManager man = undoManager.drawingUndoManager;
        // Tracking is reattached before the bounds change so that stopTracking and flushEdit below
        // record it as one edit; they run even when no shape is given.
        man.reattach();
        
        boolean changed = false;
        
        if (targetShape != null) {
            
            ShapeBounds sb = targetShape.getBounds();
            Rectangle2D r;
            if (sb instanceof ShapeRectBounds) {
                r = ((ShapeRectBounds)sb).toRectangle(targetShape);
            } else {            
                r = targetShape.getCoordinateSpace().space;
            }
            
            // make a bounds
            Rectangle nb = new Rectangle();
            // The position is kept in twips as read; only width and height come from the dialog,
            // converted from pixels to twips and rounded.
            nb.x = (int) r.getX();
            nb.y = (int) r.getY();
            // to twips
            nb.width = Math.round(TwipsConverter.pixelsToTwips(newWidth));
            nb.height = Math.round(TwipsConverter.pixelsToTwips(newHeight));
            
            // update the shape
            RectangularBounds b = new RectangularBounds(nb);
            targetShape.setBounds(b);
            
            changed = true;
        }
        if (undoManager != null) {
            man.stopTracking();
            man.flushEdit();
        }
        
        if (changed) {
            refreshSlideUi();
        }

    }
}
