package com.tf.thinkdroid.show.text;

import com.tf.thinkdroid.common.widget.TFScrollView;

/**
 * What holds the text editing view: the inline editor on the slide or the text editor dialog.
 */
public interface ITextContainer {

	/** Whether the text is edited in the dialog rather than on the slide. */
	boolean isDialogMode();

	/** Brings the text formatting items up to date with the caret or selection. */
	void updateToolbar();

	/** The scroll view the editing view scrolls in. */
	TFScrollView getParentScrollView();

	/** Where the editing view starts on the screen, x then y. */
	int[] getTextViewStartLocation();

	EditorRootView getRootView();
}
