/*
 * Undoes a slide insertion by removing the slide and its cluster ids, and redoes it by inserting
 * the slide at the same index and re-registering those ids. The cluster ids are read in the
 * constructor, so they must already be registered for the slide when it runs. After each change
 * the document holder is notified. The view then selects the matching slide, or only refreshes if
 * it is already current.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

/**
 * 새로운 Slide를 추가하는 Undoable Edit
 */
public class InsertSlideEdit extends SUndoableEdit {
	
	private Slide slide;
    private int insertIndex;
    private int[] clusterNumbers;

    public InsertSlideEdit(ShowEditorActivity activity, Slide slide, int slideIndex) {
        super(activity);
        this.slide = slide;
        this.insertIndex = slideIndex;
        this.clusterNumbers = this.getDocument().getIDMap().getClusterIds(slide);
    }

	@Override
	public final void undo() {
		super.undo();
        // Count taken before removal, to tell whether the removed slide was the last one.
        int slideCount = this.getDocument().getSlideCount();
        this.getDocument().removeSlide(this.slide);
        this.getDocument().getIDMap().removeContainer(this.slide);

        this.activity.getSlideController().getDocumentHolder().fireDocumentChange(this,
                2, this.insertIndex, this.slide);

        // Removing the last slide moves back one: with 4 slides and index 3, 3 >= 3 gives 2; a
        // middle index stays and shows the slide that moved up.
        int selectIndex = (this.insertIndex >= (slideCount - 1)) ? (this.insertIndex - 1)
                : this.insertIndex;

        if (selectIndex != this.activity.getSlideController().currentSlideIndex) {
        	this.activity.getSlideController().selectSlide(selectIndex);
        } else {
        	this.activity.getSlideController().refreshSlide(null, true);
        }
	}

	@Override
	public final void redo() {
		super.redo();
        this.getDocument().insertSlide(this.slide, this.insertIndex);
        // Puts back each cluster id that undo removed, mapped to this slide.
        for (int i = 0; i < this.clusterNumbers.length; i++)
        {
        	this.getDocument().getIDMap().putContainer(Integer.valueOf(this.clusterNumbers[i]), this.slide);
        }

        this.activity.getSlideController().getDocumentHolder().fireDocumentChange(this,
                1, this.insertIndex, this.slide);

        if (this.insertIndex != this.activity.getSlideController().currentSlideIndex) {
        	this.activity.getSlideController().selectSlide(this.insertIndex);
        } else {
        	this.activity.getSlideController().refreshSlide(null, true);
        }
	}

	@Override
	public final void die() {
		super.die();
		this.slide = null;
	}
}
