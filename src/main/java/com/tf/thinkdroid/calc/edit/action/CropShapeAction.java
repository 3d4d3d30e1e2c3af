/*
 * Lets the user crop the single selected shape in an overlay CropView, then writes the result back
 * to that shape as one undoable edit. doIt puts a copy of the shape into the crop view, mirrored
 * for right-to-left sheets, and a delayed task hides the original. finishCrop runs from the
 * dismiss listener: it reads the crop, shows the original again, applies the new blip and bounds
 * to it and removes the overlay after a further delay. hiddenShape links these steps; doIt sets it
 * and finishCrop clears it, which makes a late hide task or a repeated finish do nothing.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.SheetLayout;
import com.tf.thinkdroid.calc.view.SheetView;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.drawing.view.crop.CropView;
import com.tf.thinkdroid.drawing.view.crop.DismissListener;

public final class CropShapeAction extends EditorControlPanel {
    
    /**
     * True when doIt mirrored the copy's bounds for a right-to-left sheet, so that finishCrop
     * mirrors the cropped rectangle back; it is reset at the start of each crop.
     */
    private boolean mirrored;
    
    /**
     * Holds the original shape while its crop is open, or null once finishCrop has taken it.
     */
    IShape hiddenShape;
    
    /**
     * Built on the first crop and reused by later ones; it only calls finishCrop when the crop
     * view is dismissed.
     */
    private DismissListener dismissListener;

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void doIt(ActionParams actionParams) {
        final CalcEditorActivity activity = getEditor();
        mirrored = false;
        
        final EditorBookView view = activity.getBookView();
        final ShapeCollection drawingList = activity.getSelectedShapes();
        // only a single selected shape can be cropped
        if (drawingList.size() != 1) {
            return;
        }
        final IShape shape = drawingList.getShape(0);
        // The crop view works on this copy, so the original shape changes only if finishCrop
        // applies a result.
        final IShape cloneShape = shape.copy();
        
        // the copied shape must exist and be selected
        if(cloneShape == null || !cloneShape.isSelected()) {
           return;
        }
        
        final CropView crop = new CropView(activity);
        final SheetView rec = view.getActiveSheetView();
        final SheetLayout layoutState = view.layoutState;
        
        
        // Mirroring example: in a view 1000 pixels wide, a copy spanning 100 to 300 becomes 700 to
        // 900. The rectangle is then moved up by the header height and turned back into cell
        // bounds on the copy.
        if(rec.getSheet().isRightToLeft()) {
            final SheetView sheet = view.getActiveSheetView();
            int right = view.getWidth();
            ShapeBounds bounds = (ShapeBounds) cloneShape.getBounds();
            RectF array = view.toPixelRectF(bounds);
            if(sheet.getSheet().isRightToLeft()) {
                //RTOL
                float l = array.left;
                array.left = right - array.right;
                array.right = right - l;
            }
            
            array.offset(0, -view.getHeaderHeight());
            cloneShape.setBounds(view.toCellRectF(array));
            mirrored = true;
        }
        
        crop.setTarget(cloneShape);
        crop.setHandler(BitmapFactory.decodeResource(activity.getResources(), R.drawable.tm_shapefill_close));
        
        if( null == dismissListener) {
            dismissListener = new DismissListener() {
                @Override
                public void onDismiss() {
                    CropShapeAction.this.finishCrop();
                }
            };
        }
        
        // The current scroll offsets, and the zoom set below, are handed to the crop view together
        // with the copy.
        crop.setScroll(layoutState.horizontalScrollOffset(),layoutState.verticalScrollOffset());
        crop.setOnDissmissListener(dismissListener);
        crop.setShapeOctangularResize(true);
        activity.showToast(activity.getResources().getString(R.string.CROP_START), false);
        
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        crop.setScale(layoutState.zoom);
        crop.setId(R.id.editor_crop_cropview_id);
        // The focus listener is given this action; finishCrop removes it from the crop view before
        // the view is torn down.
        crop.setOnFocusChangeListener(new FocusLostListener(this));
        
        final ViewGroup holder = (ViewGroup) activity.findViewById(R.id.calc_main_view_panel);
        holder.addView(crop, params);
        crop.setFocusable(true);
        crop.setFocusableInTouchMode(true);
        holder.requestFocus();
        crop.requestFocus();
        
        // Runs after a short delay so the crop view is attached before the original shape is
        // deselected and hidden; it does nothing once finishCrop has released the shape.
        hiddenShape = shape;
        final Runnable selectTask = new Runnable() {
            public void run() {
                if (CropShapeAction.this.hiddenShape != shape) {
                    return;
                }
                shape.setSelected(false);
                CropShapeAction.this.firePropertyChange(CropShapeAction.this, "shapeSelectionUpdate", null, null);
                shape.setHidden(true);
                if( activity.getBookView().isCellSelectionVisible()) {
                    activity.getBookView().setCellSelectionVisible(false);
                }
            }
        };
        activity.getHandler().postDelayed(selectTask, 150);
        
        // Listeners are told that a sheet overlay was appended; hideTask sends the matching event
        // with false when the view is removed.
        CVMutableEvent event = CVMutableEvent.create(crop, "viewAppendSheetOverlayer", null, true);
        activity.onPropertyChange(event);
    }

    /**
     * Ends the crop whose view is currently in the editor, and does nothing if the activity or the
     * crop view is gone. A second call within the 100 ms before the view is removed finds
     * hiddenShape null, so it restores nothing and applies no crop. It only posts another removal
     * task, which then finds no view.
     */
    public void finishCrop() {
        CalcEditorActivity activity = getEditor();
        if (activity != null) {
            View cl = activity.findViewById(R.id.editor_crop_cropview_id);
            
            if (cl != null) {
                // The listener is cleared first so that focus changes while the crop view is torn
                // down no longer reach it.
                cl.setOnFocusChangeListener(null);
                
                IShape shape = null;
                if( cl instanceof CropView) {
                    CropView crop = (CropView) cl;
                    // Scroll is reset to zero before applyCrop runs; shape stays null if the found
                    // view is not a CropView.
                    crop.setScroll(0, 0);
                    shape = crop.applyCrop();
                }
                
                // The original shape is shown again whether or not the crop gave a result; the
                // crop is applied only if the delayed task had hidden it.
                IShape target = hiddenShape;
                hiddenShape = null;
                // The hidden state is read before it is cleared two lines down, because it is the
                // only record of whether the delayed task in doIt ran.
                boolean hidden = target != null && target.isHidden();
                if( target != null) {
                    target.setHidden(false);
                    target.setSelected(true);
                }
                if( shape != null && hidden) {
                    
                    RectangularBounds bounds = (RectangularBounds) shape.getBounds();
                    // only when the crop differs from the full picture extent
                    if( bounds != null
                            && (bounds.getLeft() != 0
                            || bounds.getTop() != 0
                            || bounds.getWidth() != 21600
                            || bounds.getHeight() != 21600)) {
                        // Bounds are in twips and are converted to pixels, then scaled by zoom.
                        // For example, a pixel rectangle from 10,20 to 110,70 at zoom 2 becomes
                        // 20,40 to 220,140.
                        int offsetX = UnitConverter.twipsToPixels(bounds.getLeft());
                        int offsetY = UnitConverter.twipsToPixels(bounds.getTop());
                        int width = UnitConverter.twipsToPixels(bounds.getWidth());
                        int height = UnitConverter.twipsToPixels(bounds.getHeight());
                        
                        BookView book = activity.getBookView();
                        if (book == null) {
                            return;
                        }
                        
                        RectF rect = new RectF(offsetX, offsetY, offsetX + width, offsetY + height);
                        float zoom = activity.getBookView().layoutState.zoom;
                        rect.set(rect.left * zoom, rect.top * zoom, rect.right * zoom, rect.bottom * zoom);
                        
                        // The result is mirrored back against the book width minus the header
                        // width. With a width of 1000 and a header of 40, the right edge is 960,
                        // so a span from 20 to 220 becomes 740 to 940.
                        if( mirrored) {
                            SheetView sheet = book.getActiveSheetView();
                            int right = book.getWidth() - book.getHeaderWidth();
                            
                            if( sheet.getSheet().isRightToLeft()) {
                                //RTOL
                                float l = rect.left;
                                rect.left = right - rect.right;
                                rect.right = right - l;
                            }
                        }
                        ShapeBounds bounds2 = book.toCellRectF(rect);
                        
                        //We use crop shape to update our origin shape.
                        // Undo tracking wraps only the blip and bounds changes, so one crop
                        // becomes one undo step.
                        DrawingUndoManager helper = activity.getDrawingUndoHelper();
                        helper.reattach();
                        
                        // The crop copy's blip format is used, keeping the picture and settings
                        // together with the new ratio bounds.
                        target.setBlipFormat(shape.getBlipFormat());
                        target.setBounds(bounds2);
                        
                        helper.stopTracking();
                        helper.flushEdit();
                        
                        refreshEditor();
                    }
                }
                // Listeners hear of the selection change even when no crop was applied.
                firePropertyChange(this, "shapeSelectionUpdate", null, null);
                
                // The overlay is removed 100 ms later, but only if the view found then is still a
                // CropView. As it is removed, the stop toast is shown, CropView.init() is called
                // and the append event is sent with false.
                final Runnable hideTask = new Runnable() {
                    public void run() {
                        ViewGroup holder = (ViewGroup) activity.findViewById(R.id.calc_main_view_panel);
                        View child = activity.findViewById(R.id.editor_crop_cropview_id);
                        
                        if(child instanceof CropView) {
                            activity.showToast(activity.getResources().getString(R.string.CROP_STOP), false);
                            CropView.init();
                            child.setOnFocusChangeListener(null);
                            holder.removeView(child);
                            CVMutableEvent event = CVMutableEvent.create(child, "viewAppendSheetOverlayer", null, false);
                            activity.propertyChange(event);
                        }
                    }
                };
                activity.getHandler().postDelayed(hideTask, 100);
            }
        }
    }

    /**
     * Creates the action
     */
    public CropShapeAction(CalcEditorActivity activity, int actionID) {
        // The action registers under the crop menu item's ID.
        super(activity, R.id.edit_menu_crop);
    }
}
