/*
 * Undoes and redoes a slide move by handing the slide and two indexes to the undo context reached
 * through ShowUndoSupport, which moves the slide and shows it.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.SUndoableEdit;
import com.tf.thinkdroid.show.undo.ShowUndoSupport;

public class MoveSlideEdit extends SUndoableEdit {
	private Slide srcSlide;
    private int fromIndex;
    private int toIndex;

	@Override
	public final void undo() {
		super.undo();
        // The target index gets one added when moving toward the end. A move from 5 to 2 undoes
        // with 6 and 5; one from 2 to 5 undoes with 2 and 2, and redoes with 6 and 5.
        int fix_toIndex = (this.fromIndex > this.toIndex) ? (this.fromIndex + 1) : this.fromIndex;
        // the editor moves the slide back and shows it
        ShowUndoSupport.getShowAndroidUndoContext().moveSlideUndo(this.srcSlide, fix_toIndex, this.fromIndex);
	}

	@Override
	public final void redo() {
		super.redo();
        int fix_toIndex = (this.toIndex > this.fromIndex) ? (this.toIndex + 1) : this.toIndex;
        ShowUndoSupport.getShowAndroidUndoContext().moveSlideRedo(this.srcSlide, fix_toIndex, this.toIndex);
	}

	public MoveSlideEdit(ShowEditorActivity activity, Slide srcSlide, int fromIndex, int toIndex) {
		super(activity);
		this.srcSlide = srcSlide;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
	}

	@Override
	public final void die() {
		super.die();
        this.srcSlide = null;
	}

}
