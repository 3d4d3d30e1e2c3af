package com.tf.thinkdroid.show;

import com.tf.thinkdroid.common.widget.track.TrackerDrawable;
import com.tf.thinkdroid.show.comment.CommentTracker;
import com.tf.thinkdroid.show.widget.TrackPairListener;

/**
 * Deactivates the editor's comment manager when the active tracker switches from a CommentTracker
 * to one that is not a CommentTracker; every other transition, including comment to comment, does
 * nothing.
 */
final class ShowEditorActivity$10
	implements TrackPairListener {
	final ShowEditorActivity editor;
	ShowEditorActivity$10(ShowEditorActivity editor1) {
		editor = editor1;
	}

	@Override
	public final void onTrackerChanged(TrackerDrawable oldTracker, TrackerDrawable newTracker) {
		if (oldTracker instanceof CommentTracker && !(newTracker instanceof CommentTracker))
			editor.getCommentManager().deactivate();
	}
}
