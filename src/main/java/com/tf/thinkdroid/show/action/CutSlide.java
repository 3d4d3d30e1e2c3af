/*
 * Cuts the active slide. It copies the slide through CopySlide, then deletes it and fires a change
 * event with its former index. It then goes to the slide now at that index, or to the last slide.
 */
package com.tf.thinkdroid.show.action;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.Show;
import com.tf.thinkdroid.show.ShowEditorActivity;

/**
 * Copies the active slide like {@link CopySlide}, then deletes it from the presentation; a
 * presentation keeps its last slide.
 */
public class CutSlide extends CopySlide {

	public CutSlide(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected void doIt(TFAction.Extras extras) {
		Show core = getActivity().getCore();
		Slide slide = core.getActiveSlide();
		ShowDoc doc = core.getDocument() != null ? core.getDocument().getDocument() : null;
		// Without a slide or document, or with under two slides, nothing is copied or deleted.
		if (slide == null || doc == null || doc.getSlideCount() < 2) {
			return;
		}
		super.doIt(extras);
		// The index is read before deletion; deleting index 4 of 5 slides gives gotoSlide min(4,
		// 3) = 3.
		int index = doc.getSlideIndex(slide);
		getActivity().getActionDelegator().deleteSlide(doc, slide);
		core.getDocumentController().fireDocumentChangeEvent(this, 2, index, slide);
		core.gotoSlide(Math.min(index, doc.getSlideCount() - 1));
		markModified();
	}
}
