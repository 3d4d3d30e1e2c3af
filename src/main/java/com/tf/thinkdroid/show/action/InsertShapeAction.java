package com.tf.thinkdroid.show.action;

import android.content.DialogInterface;
import android.content.Intent;

import com.seltatec.io.RoBinary;
import com.tf.drawing.IClientBounds;
import com.tf.drawing.IDrawingContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.util.ImageUtils;
import com.tf.thinkdroid.common.widget.OnSizeConfirmedListener;
import com.tf.thinkdroid.common.widget.SizeDialogFactory;
import com.tf.thinkdroid.drawing.edit.InsertionUtils;
import com.tf.thinkdroid.show.ShapeBoundsUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.widget.SlideView;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Action for inserting shapes.
 * 
 */
public abstract class InsertShapeAction extends ShowAction {

    /** The longer side of a picture in the size dialog, at most. */
    protected static final int MAX_PICTURE_SIZE = 800;

    
	public InsertShapeAction(ShowEditorActivity activity, int id) {
		super(activity, id);
	}

	@Override
	protected boolean performOnOK(TFAction.Extras actionParams) {
		boolean changed = false;

		Intent data = getExtraIntent(actionParams);

		ShowEditorActivity activity = ((ShowEditorActivity)getShowActivity());
		
		if (activity.getSlideController() != null) {
			DrawingUndoManager undoManager = activity.getShowAndroidUndoContext().getUndoSupport().getDrawingUndoManager();
			undoManager.beginEdit();

			// createShapes runs inside the compound edit so all inserted shapes undo as one step.
			ShapeCollection loadedShapes = createShapes(data);

			if (loadedShapes != null) {
				ArrayList<Long> shapeIds = new ArrayList<Long>();
				for (int i = 0; i < loadedShapes.size(); i++) {
					IShape shape = loadedShapes.getShape(i);

					Dimension paperBounds = activity.getCore().getDocument().getDocument().getPageSetup()._paperSize;
					
					ShapeBounds bounds = null;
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
								((ShowEditorActivity) getShowActivity()).getModeHandler().setTextEditMode(true, document, null);
							}
						}, 500);						
						
					}
				}
				// All inserted shapes are selected together once the loop is done.
				addShapes(shapeIds);
				changed = true;
			}

			if (undoManager != null) {
				undoManager.endEdit();
				undoManager.commit();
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
        getShowActivity().getCore().setActiveShapeId(shapeIds.get(shapeIds.size() - 1).longValue());
    }

	/**
	 * Creates shapes.
	 * 
	 * @param data the intent information for creating shapes.
	 * @return the created shape collection.
	 */
    protected ShapeCollection createShapes(Intent data) {
        IShape shape = insertShape(data);
        if (shape == null) {
            return null;
        }
        ShapeCollection shapes = new ShapeRange();
        shapes.add(shape);
        return shapes;
    }

    /**
     * Asks the size the picture is inserted in (the picture's own size, its longer side at most
     * MAX_PICTURE_SIZE), then inserts it into the active slide, fitted into the middle of the
     * page, as one undoable step.
     */
    protected void showSizeDialog(final RoBinary binary) {
        int[] size = ImageUtils.getBitmapSize(binary, null);
        int width = Math.max(size[0], 1);
        int height = Math.max(size[1], 1);
        if (width > MAX_PICTURE_SIZE || height > MAX_PICTURE_SIZE) {
            if (width > height) {
                height = Math.max(1, MAX_PICTURE_SIZE * height / width);
                width = MAX_PICTURE_SIZE;
            } else {
                width = Math.max(1, MAX_PICTURE_SIZE * width / height);
                height = MAX_PICTURE_SIZE;
            }
        }
        SizeDialogFactory.createSizeDialog(getShowActivity(), width, height, MAX_PICTURE_SIZE, MAX_PICTURE_SIZE,
                new OnSizeConfirmedListener() {
                    public void onPositive(DialogInterface dialog, int width, int height) {
                        insertPicture(binary, width, height);
                    }
                }).show();
    }

    /** Inserts the picture in the size given into the active slide. */
    final void insertPicture(RoBinary binary, int width, int height) {
        ShowEditorActivity activity = getShowEditorActivity();
        Slide slide = activity.getCore().getActiveSlide();
        if (slide == null) {
            return;
        }
        DrawingUndoManager undo = activity.getShowAndroidUndoContext().getUndoSupport().getDrawingUndoManager();
        undo.beginEdit();
        IShape shape = InsertionUtils.insertPicture(slide, binary, new RectangularBounds(new Rectangle(0, 0, width, height)));
        if (shape != null) {
            shape.setBounds(setShapeLocation(shape.getShapeID(), slide, slide.getPaperSize(),
                    createBounds(shape.getShapeType(), shape.getBounds())));
        }
        undo.endEdit();
        undo.commit();
        if (shape != null) {
            activity.getCore().setActiveShapeId(shape.getShapeID());
            markModified();
            refreshSlideUi();
        }
    }

    /**
     * The bounds a shape of the type starts with, fitted into the middle of the page.
     */
    protected IClientBounds createBounds(int shapeType, IClientBounds bounds) {
        return Paste.createBounds(getShowActivity().getCore().getDocument().getDocument(), shapeType, bounds);
    }

    /**
     * The bounds moved off any shape of the container that has the same bounds.
     */
    protected static final IClientBounds setShapeLocation(long shapeID, IDrawingContainer container,
            Dimension paperSize, IClientBounds bounds) {
        return Paste.setShapeLocation(shapeID, container, paperSize, bounds);
    }

    /**
     * Inserts the shape the intent describes into the active slide.
     * 
     * @param data the intent information for creating the shape.
     * @return the inserted shape, or null when none was inserted.
     */
    protected abstract IShape insertShape(Intent data);

    @Override
	protected void refreshSlideUi() {
		ShowActivity activity = getShowActivity();
		Slide currentSlide = activity.getCurrentSlide();
		activity.getCore().getDocumentController().shapeChanged(currentSlide);

		// The tracker takes the new selection in place of the old one.
		SlideView view = getShowActivity().getActiveSlideView();
		if (view != null) {
			view.setTargetShape(activity.getActiveShape());
		}
	}
}
