/*
 * Applies left alignment as soon as the action runs. No dialog is shown: showDialog passes
 * alignment value 1 straight to finishWithSelection, whatever selection it receives.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;

public final class AlignLeftAction2 extends ParagraphAlignAction {

	public AlignLeftAction2(final ShowEditorActivity activity, final int type) {
		super(activity, R.id.action_align_left2);
	}

	@Override
	protected void showDialog(final Context context, final Object selection) {
		// set align left and immediately applied.
		finishWithSelection(1);
	}
}
