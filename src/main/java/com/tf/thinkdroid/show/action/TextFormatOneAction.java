/*
 * Applies text format type 0x1 through the shared TextFormatAction routine each time the action
 * runs; the constructor ignores its type and registers under action_text_format.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;

public final class TextFormatOneAction extends TextFormatAction {

	public TextFormatOneAction(final ShowEditorActivity activity, final int type) {
		super(activity, R.id.action_text_format);
	}

	@Override
	protected void doIt(final ActionParams params) {
		applyTextFormat(0x1);
	}

}
