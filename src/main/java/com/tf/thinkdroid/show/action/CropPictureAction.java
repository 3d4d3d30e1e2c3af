/*
 * Runs picture cropping as a toggle. The first run hides the single shape in the drawing model and
 * places a CropView over a copy of it. It keeps the shape, its hidden flag, the slide and the
 * selected shape IDs in fields. The next run, or the crop view's dismiss callback, calls
 * restoreShape, which copies the crop result back onto the original shape as one undoable drawing
 * edit and removes the view. The fields link the two halves, so restoreShape relies on doIt having
 * set them.
 */
package com.tf.thinkdroid.show.action;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.drawing.view.crop.CropView;
import com.tf.thinkdroid.drawing.view.crop.DismissListener;
import com.tf.thinkdroid.show.EditstateManager;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowSlideController;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.show.widget.SlideView;

import java.util.ArrayList;

public final class CropPictureAction extends ShowAction { 
	
	/**
	 * Created on first use and reused for every later crop view.
	 */
	private DismissListener cropListener = null;
	private IShape cropShape;
	/**
	 * The shape's hidden flag before cropping, put back when cropping ends or cannot start.
	 */
	private boolean wasHidden = false;
	private Slide slide = null;
	/**
	 * Shape IDs selected before cropping, selected again in restoreShape if the same slide is
	 * still current.
	 */
	private ArrayList savedItems;
	
	public CropPictureAction(final ShowActivity activity, final int numMenu) {
        super(activity, 2131493226);
    }
	
	@Override
    protected void doIt(ActionParams params) {
		
		ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
		
		// While crop state is active, the action acts as the closing half of the toggle and writes
		// back the result.
		if (activity.getStateManager().isCropState()) {
			restoreShape();
		} else {
			activity.getSpopupViewManager().dismissPopup();
			ShowEditorActivity act = (ShowEditorActivity)getShowActivity();	
			ShapeCollection drawingModel = act.getDrawingModel();
			// Cropping starts only when exactly one shape is in the drawing model; otherwise
			// nothing happens.
			if (drawingModel.size() == 1) {
			    
			    ShowSlideController selection = act.getSlideController();
	            cropShape = drawingModel.getShape(0);
	            wasHidden = cropShape.isHidden();
	            // The original is hidden so that only the crop view's copy is visible; every
	            // branch that does not add the view restores the saved flag.
	            cropShape.setHidden(true);
	            IShape targetShape = cropShape.copy();
	            this.slide = act.getCurrentSlide();
	            this.savedItems = selection.getSelectedShapeIds();
				
				if (targetShape != null && targetShape.isSelected()) {
					CropView cropView = new CropView(act);
					cropView.setTarget(targetShape);
                    Bitmap handler = BitmapFactory.decodeResource(act.getResources(), 2130837615);
					cropView.setHandler(handler);
					
					if (this.cropListener == null) {
						this.cropListener = new CropDismissListener(this);
					}
					
					cropView.setOnDissmissListener(cropListener);
					cropView.setShapeOctangularResize(true);
					
					ViewGroup view = (ViewGroup) act.findViewById(2131493023);
					if (view != null) {
					    Resources res = act.getResources();
					    String msg = res.getString(2131165595);
					    act.showToast(msg, false);
					    
					    SlideView slideView = act.getCurrentSlideView();
						ViewGroup.LayoutParams vPrams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
						cropView.setScale(slideView.scale);
						cropView.setId(2131493316);
						
						view.addView(cropView, vPrams);
						act.getStateManager().setState(2);
					} else {
						cropShape.setHidden(wasHidden);
					}
					// The selection is cleared and the slide redrawn whether or not the view could
					// be added.
					selection.selectShapes((ArrayList)null);
	                selection.getDocumentHolder().refreshSlide(this.slide, -1);
				} else {
					cropShape.setHidden(wasHidden);
				}
			}
		}
	}
	
	/**
	 * Called both from the crop toggle and from the CropView dismiss listener. It copies the
	 * result's blip format, with its crop ratio, and bounds onto the original shape.
	 */
	void restoreShape() {
		ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
		View view =   activity.findViewById(2131493316);
		IShape cropedShape = (view instanceof CropView) ? ((CropView) view).getResultShape() : null;
		
		// Without a crop view or a result, the shape, selection and slide field are left
		// unchanged, and only the view removal and state reset below run.
		if (cropedShape != null) {
		    ShowSlideController slideController = activity.getSlideController();
		    if(this.slide.equals(slideController.getCurrentSlide())) {
		        slideController.setSelectedShapes(this.savedItems, true);
		    }
		    cropShape.setHidden(wasHidden);
			final UndoManager2 undoManager = activity.getUndoManager2(); 
			DrawingUndoManager drawingUndoManager = undoManager.drawingUndoManager;
			// Calling reattach before the changes, and stopTracking with flushEdit after them,
			// lets the drawing undo manager record the blip format and bounds changes as one edit.
			drawingUndoManager.reattach(); 
			cropShape.setBlipFormat(cropedShape.getBlipFormat());
			cropShape.setBounds(cropedShape.getBounds());
			
			drawingUndoManager.stopTracking();
			drawingUndoManager.flushEdit();
            slideController.getDocumentHolder().refreshSlide(this.slide, -1);
            // Cleared so the slide is not held once cropping ends.
            this.slide = null;
		}
		
		ViewGroup target = (ViewGroup) activity.findViewById(2131493023);
		// The view is removed, with a toast, only if one was found; the state is reset below in
		// every case.
		if (view instanceof CropView) {
            Resources res = activity.getResources();
            String msg = res.getString(2131165596);
            activity.showToast(msg, false);
            
            CropView.handleType();
            target.removeView(view);
            
            ((EditstateManager) activity.getStateManager()).finishCrop();
        }
		
		activity.getStateManager().setState(0);
	}
}
