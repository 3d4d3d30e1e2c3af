/*
 * Applies justified alignment as soon as the action runs. No dialog is shown: showDialog passes
 * alignment value 8 straight to finishWithSelection, ignoring the selection it receives.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;

public final class AlignJustifyAction extends ParagraphAlignAction {

	public AlignJustifyAction(final ShowEditorActivity activity, final int type) {
		super(activity, R.id.action_align_justify);
	}

	@Override
	protected void showDialog(final Context context, Object selection) {
		// set justify and immediately applied.
		finishWithSelection(8);
	}	
}
