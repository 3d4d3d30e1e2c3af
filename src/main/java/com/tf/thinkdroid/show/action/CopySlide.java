package com.tf.thinkdroid.show.action;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowEditorActivity;

/**
 * Copies the active slide for {@link Paste}, which inserts it after the slide active then.
 */
public class CopySlide extends Copy {

	public CopySlide(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected void doIt(TFAction.Extras extras) {
		Slide slide = getActivity().getCore().getActiveSlide();
		if (slide != null) {
			store("slide", null, null, slide, null);
		}
	}
}
