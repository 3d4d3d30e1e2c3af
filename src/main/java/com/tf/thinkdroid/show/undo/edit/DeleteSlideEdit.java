/*
 * Undoes a slide deletion by putting the slide back at its old index and re-registering its
 * cluster ids, and redoes it by removing both again. The index and cluster ids are read from the
 * document in the constructor, while the slide is still in it. After each change the document
 * holder is notified, then the slide to show is selected, or only refreshed if it is already
 * current.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

public class DeleteSlideEdit extends SUndoableEdit {

	private Slide slide;
    private int index;
    private int[] clusterNumbers;

    public DeleteSlideEdit(ShowEditorActivity activity, Slide slide) {
        super(activity);
        this.slide = slide;

        this.index = this.getDocument().getSlideIndex(slide);

        this.clusterNumbers = this.getDocument().getIDMap().getClusterIds(slide);
    }

	@Override
	public final void undo() {
		super.undo();
        this.getDocument().insertSlide(this.slide, this.index);

        // Slide의 cluster를 되살린다.
        for (int i = 0; i < this.clusterNumbers.length; i++)
        {
        	this.getDocument().getIDMap().putContainer(Integer.valueOf(this.clusterNumbers[i]), this.slide);
        }

        this.activity.getSlideController().getDocumentHolder().fireDocumentChange(this,
                1, this.index, this.slide);

        if (this.index != this.activity.getSlideController().currentSlideIndex) {
        	this.activity.getSlideController().selectSlide(this.index);
        } else {
        	this.activity.getSlideController().refreshSlide(null, true);
        }
	}

	@Override
	public final void redo() {
		super.redo();
        // Count taken before removal, to tell whether the last slide is being deleted.
        int slideCount = this.getDocument().getSlideCount();
        this.getDocument().removeSlide(this.slide);

        // Slide 의 cluster를 삭제한다.
        this.getDocument().getIDMap().removeContainer(this.slide);

        this.activity.getSlideController().getDocumentHolder().fireDocumentChange(this,
                2, this.index, this.slide);

        // Deleting the last slide selects the one before it: with 5 slides and index 4, 4 >= 4
        // gives 3, while index 2 stays 2 and shows the slide that moved up.
        int selectIndex = (this.index >= (slideCount - 1)) ? (this.index - 1) : this.index;

        if (selectIndex != this.activity.getSlideController().currentSlideIndex) {
        	this.activity.getSlideController().selectSlide(selectIndex);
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
