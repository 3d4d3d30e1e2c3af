/*
 * Applies center alignment as soon as the action runs. No dialog is shown: showDialog passes
 * alignment value 2 straight to finishWithSelection, whatever selection it receives.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;

public final class AlignCenterAction extends ParagraphAlignAction {

	public AlignCenterAction(final ShowEditorActivity activity, final int type) {
		super(activity, R.id.action_align_center);
	}

	@Override
	protected void showDialog(final Context context, final Object selection) {
		// set align center and immediately applied.
		finishWithSelection(2);
	}
}
