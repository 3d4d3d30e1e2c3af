package com.tf.thinkdroid.show.action;

import android.content.Intent;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.track.GestureTracker;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.show.ShapeBoundsUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.UndoManager2;

import java.util.ArrayList;

/**
 * Action for inserting shapes.
 * 
 */
public abstract class InsertShapeAction extends ShowAction {

    
	public InsertShapeAction(ShowEditorActivity activity, int id) {
		super(activity, id);
	}

	@Override
	protected boolean runOnUnchecked(ActionParams actionParams) {
		boolean changed = false;

		Intent data = (Intent) getExtraIntent(actionParams);

		ShowEditorActivity activity = ((ShowEditorActivity)getShowActivity());
		
		if (activity.getSlideController() != null) {
			UndoManager2 undoManager = activity.getUndoManager2();
			undoManager.compoundEdit.begin();

			// createShapes runs inside the compound edit so all inserted shapes undo as one step.
			ShapeCollection loadedShapes = createShapes(data);

			if (loadedShapes != null) {
				ArrayList<Long> shapeIds = new ArrayList<Long>();
				for (int i = 0; i < loadedShapes.size(); i++) {
					IShape shape = loadedShapes.getShape(i);

					RectangularBounds paperBounds = activity.
							getSlideController().getViewer().model.presentation.getPageSetup()._paperSize;
					
					RectangularBounds bounds = null;
					// Tables keep their own bounds; other shapes are fitted to the paper size
					// first.
					if (shape instanceof ShowTableShape) {
						bounds = shape.getBounds();
					
					} else {
						bounds = ShapeBoundsUtils.fitBoundsToPaper(activity, shape.getShapeType(), shape.getBounds());
					}		

					// Bounds are shifted if they overlap existing shapes in the same container.
					bounds = ShapeBoundsUtils.offsetOverlappingBounds(
							shape.getShapeID(), 
							shape.getContainer(), 
							paperBounds, bounds);

					shape.setBounds(bounds);
					
					shapeIds.add(shape.getShapeID());
					
					final DefaultStyledDocument document = ShowTextUtils.getTextDocument(shape);
					
					// Text editing starts only for a single inserted shape with a text document,
					// after a 500 ms delay.
					if((document != null) && loadedShapes.size() == 1) {
						
						activity.getHandler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								getShowActivity().getStateManager().startTextEditing(document, null, null, true);
							}
						}, 500);						
						
					}
				}
				// All inserted shapes are selected together once the loop is done.
				addShapes(shapeIds);
				changed = true;
			}

			if (undoManager != null) {
				undoManager.compoundEdit.end();
				undoManager.compoundEdit.commit();
			}
		}

		return changed;
	}

	/**
	 * Adds the created shapes.
	 * 
	 * @param shapeIds the list of added shape IDs.
	 */
    protected void addShapes(ArrayList<Long> shapeIds) {
        getShowActivity().getSlideController().selectShapes(shapeIds, true);
    }

	/**
	 * Creates shapes.
	 * 
	 * @param data the intent information for creating shapes.
	 * @return the created shape collection.
	 */
    protected abstract ShapeCollection createShapes(Intent data);

    @Override
	protected void refreshSlideUi() {
		ShowActivity activity = getShowActivity();
		Slide currentSlide = activity.getCurrentSlide();
		activity.getSlideController().getViewer().refreshSlide(currentSlide, 4);

		// Leaving multi-select mode after a refresh makes the new selection replace, not extend,
		// the old one.
		GestureTracker g = getShowActivity().getCurrentSlideView().getTracker(0);
		if (g != null) {
			if (((ShapeTracker) g).multiSelectMode) {
				((ShapeTracker) g).multiSelectMode = false;
			}
		}
	}
}
