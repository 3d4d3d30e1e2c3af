package com.tf.thinkdroid.show;

import com.tf.show.doc.ShowComment;
import com.tf.thinkdroid.common.widget.track.TargetChangeListener;

final class ShowEditorActivity$9
	implements TargetChangeListener {
	final ShowEditorActivity editor;
	ShowEditorActivity$9(ShowEditorActivity editor1) {
		editor = editor1;
	}
	@Override
	public final void onTargetChange(Object oldTarget, Object newTarget) {
		ShowComment newComment = (ShowComment) newTarget;
		// A cleared comment selection is passed as key 0.
		long key = newComment != null? newComment.getKey() : 0L;
		editor.slideController.setSelectedComment(key, false);
	}
}
