/*
 * Reacts to document changes of type 11, comment changes, only while flow mode is off. The low 16
 * bits of the comment event type pick the action. Action 1 makes the comment's slide current and
 * selects the comment; when no high bits are set it also starts editing, scrolling a zoomed view
 * to the comment first. Action 2 mirrors a selection or deselection and switches to that comment's
 * slide. Action 3 with high bits 0x10000 refreshes the open panel's date and text when the panel
 * shows that comment.
 */
package com.tf.thinkdroid.show.comment;

import android.graphics.RectF;
import android.view.View;

import com.tf.show.doc.ShowComment;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.ShowSlideController;
import com.tf.thinkdroid.show.event.CommentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeListener;
import com.tf.thinkdroid.show.widget.SlideView;

/**
 * A handler class that manages the comment event.
 *
 */
public final class CommentEventHandler implements DocumentChangeListener {
	/** The ShowActivity */
	ShowActivity activity;

	/**
	 * @param act The ShowActivity
	 */
	public CommentEventHandler(ShowActivity act) {
		this.activity = act;
	}

	/**
	 * Handles the document change event.
	 *
	 * @param e The document change event
	 */
	@Override
	public final void documentChanged(DocumentChangeEvent e) {
		// Any exception thrown while handling is printed and swallowed, so it never reaches the
		// code that fired the event.
		try {
			// 11: comment change
			if (e._nType == 11) {
				if (!activity.getFlowModeManager().isFlowMode()) {
					CommentChangeEvent ce = e._commentChangeEvent;
					// The low 16 bits pick the action and the high bits modify it; 0x10003 is
					// action 3 with high bits 0x10000.
					int type = ce.type & 0xFFFF;

					switch (type) {
					case 1: {
						// enter edit
						final ShowSlideController slideController = activity.getSlideController();
						if (slideController != null) {
							// If the animation preference is off, the default option is enabled
							// and prepareFinish is called before the comment is selected.
							if (!ShowPreferences.isAnimationEnabled(activity)) {
								ShowPreferences.enableDefaultOption(activity, true);
								activity.prepareFinish();
							}

							final ShowComment comment = ce.comment;
							final Slide slide = comment.slide;
							final int slideNum = slide.doc.getSlideIndex(slide);
							if (slideNum != slideController.currentSlideIndex) {
								slideController.selectSlide(slideNum);
							}

							slideController.setSelectedComment(comment.getKey(), true);

							// A plain type 1 starts editing, while 0x10001 only selects the
							// comment and its slide.
							final boolean startEdit = (ce.type & ~0xFFFF) == 0;
							if (startEdit) {
								// Editing is posted to the handler rather than run here, so it
								// starts on a later turn.
								final Runnable commentEdit = new Runnable() {
									@Override
									public void run() {
										activity.getCommentManager().enterEditMode();
									}
								};

								boolean scrolled = false;
								if (activity.getZoomController().isZoomed()) {
									final View anchorView = activity.findViewById(2131493027);
									final SlideView slideView = activity.getSlideView(slideNum, false);
									if (anchorView != null && slideView != null) {
										// The scale is captured now. The posted task computes the
										// comment's bounds at that scale, scrolls the anchor view
										// to their top-left corner, and only then posts editing,
										// so the edit starts after the scroll.
										final float scale = slideView.scale;

										// scroll to the comment first, then start editing.
										activity.postToHandler(new Runnable() {
											@Override
											public void run() {
												final RectF bounds = CommentBounds.computeBounds(comment, null, scale);
												anchorView.scrollTo(Math.round(bounds.left), (Math.round(bounds.top)));
												activity.postToHandler(commentEdit);
											}
										});
										scrolled = true;
									}
								}

								// Without zoom, or when either view is missing, editing is posted
								// directly.
								if (!scrolled) {
									activity.postToHandler(commentEdit);
								}
							}
						}
						break;
					}
					case 2: {
						// selection
						final ShowSlideController slideController2 = activity.getSlideController();
						if (slideController2 != null) {
							ShowComment selected = ce.selected;
							Slide slide = null; // null means no slide

							if (selected != null) {
								slide = selected.slide;
								slideController2.setSelectedComment(selected.getKey(), true);
							} else {
								ShowComment unselected = ce.comment;
								if (unselected != null) {
									slide =  unselected.slide;
								}
								// Key 0 clears the selection, yet the deselected comment's slide
								// still becomes current.
								slideController2.setSelectedComment(0L, true);
							}

							if (slide != null) {
								int slideNum2 = slide.doc.getSlideIndex(slide);
								if (slideNum2 != slideController2.currentSlideIndex) {
									slideController2.selectSlide(slideNum2);
								}
							}
						}
						break;
					}
					case 3:
						// edited
						boolean modifying = (ce.type & ~0xFFFF) == 0x10000;
						if (modifying) {
							ShowComment comment2 = ce.comment;
							ShowCommentUIManager panel = activity.getCommentManager();
							// The panel is refreshed only when it is visible and shows this very
							// comment instance.
							if (panel.visible && comment2 != null && comment2 == panel.currentComment) {
								panel.dateView.setText(comment2.getDateString());
								panel.editText.setText(comment2.text);
							}
						}
						break;
					}
				}
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
}
