package com.tf.thinkdroid.show.comment;

import com.tf.show.doc.ShowComment;
import com.tf.thinkdroid.show.doc.ShowDocChangeNotifier;

/**
 * Notifies the document listeners about a change of the given comment.
 */
public final class CommentController$1 implements java.lang.Runnable {
	final CommentController controller;
	final ShowDocChangeNotifier document;
	final ShowComment comment;

	public CommentController$1(CommentController cmtcontroller, ShowDocChangeNotifier showdocchangenotifier, ShowComment showcomment) {
		controller = cmtcontroller;
		document = showdocchangenotifier;
		comment = showcomment;
	}

	@Override
	public final void run()
	{
		// The same comment is passed as both arguments; type 1 is the kind that
		// CommentEventHandler treats as entering edit.
		document.fireCommentEdited(1, comment, comment);
	}
}
