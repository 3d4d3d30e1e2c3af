/*
 * Records a slide's master-background link flag and background shape before and after a change, so
 * undo reapplies the old pair and redo the new one through one shared helper that also brings the
 * slide into view. The slide is found by its index on each apply, and die drops both shape
 * references.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

public class BackgroundEdit extends SUndoableEdit {
	/**
	 * Position of the slide in the document, looked up again on every undo or redo instead of
	 * holding the slide itself.
	 */
	private int slideIndex;
	private boolean oldUseMasterBackground;
	private IShape oldBackgroundShape;
	private boolean newUseMasterBackground;
	private IShape newBackgroundShape;

	/**
	 * Link flag is always set, but the background shape is written back only for slides that are
	 * not loaded. Afterwards the target slide is shown, or refreshed if it is already current.
	 */
	private void applyBackground(boolean useMasterBackground, IShape backgroundShape) {

		Slide slide = this.getDocument().getSlide(this.slideIndex);
		slide.setLinkedHidden(useMasterBackground);

		if (!slide.isLoaded()) {
			slide.setBackgroundShape(backgroundShape);
		}

        if (this.slideIndex != this.activity.getSlideController().currentSlideIndex) {
        	this.activity.getSlideController().selectSlide(this.slideIndex);
        } else {
        	this.activity.getSlideController().refreshSlide(null, true);
        }
	}

	/**
	 * The constructor only stores both states; nothing is applied to the slide until undo or redo
	 * runs.
	 */
	public BackgroundEdit(ShowEditorActivity activity, int slideIndex,
			boolean oldUseMasterBackground, IShape oldBackgroundShape, boolean newUseMasterBackground, IShape newBackgroundShape) {
		super(activity);
		this.slideIndex = slideIndex;
		this.oldUseMasterBackground = oldUseMasterBackground;
        this.oldBackgroundShape = oldBackgroundShape;
        this.newUseMasterBackground = newUseMasterBackground;
        this.newBackgroundShape = newBackgroundShape;
	}

	@Override
	public final void undo() {
		super.undo();
        this.applyBackground(this.oldUseMasterBackground, this.oldBackgroundShape);
	}

	@Override
	public final void redo() {
		super.redo();
        this.applyBackground(this.newUseMasterBackground, this.newBackgroundShape);
	}

	@Override
	public final void die() {
		super.die();

        this.oldBackgroundShape = null;
        this.newBackgroundShape = null;
	}
}
