/*
 * Copies the active slide into the position right after it, announces the new slide to the
 * document controller and moves to it.
 */
package com.tf.thinkdroid.show.action;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.Show;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;

public class DuplicateSlideAction extends ShowAction {

	public DuplicateSlideAction(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected boolean perform(final TFAction.Extras extras) {
		// The result is the active index plus one, so the check passes for any active index of
		// zero or more.
		int index = duplicateActiveSlide();
		
		if(index >= 0) {
			ShowEditorActivity activity = (ShowEditorActivity) getActivity();
			Show core = activity.getCore();
			Slide newSlide = core.getDocument().getSlide(index);
			
			// notify the inserted slide
			activity.getCore().getDocumentController().fireDocumentChangeEvent(this, 1, index, newSlide);
			
			//select slide
			if(index != core.getActiveSlideIndex()) {
				core.gotoSlide(index);
			}
		}

		return false;
	}

	private int duplicateActiveSlide() {
		ShowEditorActivity activity = (ShowEditorActivity) getActivity();
		Show core = activity.getCore();
		AsyncShowDoc pd = core.getDocument();
		ShowDoc showDoc = pd.getDocument();
		Slide origSlide = core.getActiveSlide();
		int insertedIndex = core.getActiveSlideIndex() + 1;
		activity.getActionDelegator().duplicateSlide(showDoc, origSlide, insertedIndex);
		
		return insertedIndex;
	}
}
