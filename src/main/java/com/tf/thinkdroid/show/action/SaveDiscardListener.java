/*
 * Discards the notepad's pen strokes without saving them and closes the notepad when the user
 * declines to save.
 */
package com.tf.thinkdroid.show.action;

import android.content.DialogInterface;

final class SaveDiscardListener implements DialogInterface.OnClickListener {
	final SaveInkAction owner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        this.owner.getShowActivity().getAnimationController().getNotepadView().clearShapeLists();
        this.owner.getShowActivity().closeNotepad();
    }

    SaveDiscardListener(SaveInkAction owner) {
		this.owner = owner;
	}
}
