/*
 * Action that checks MediaUtils.isSupported for the calc editor and then calls
 * ActivityLauncher.launch with the editor and the value 2.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Intent;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.util.ActivityLauncher;
import com.tf.thinkdroid.common.util.MediaUtils;
import com.tf.thinkdroid.common.app.ActionParams;

public final class OpenIntentAction extends BaseCalcAction {
	public Intent intent;
	public int requestCode;
	
	@Override
	protected final void doIt(final ActionParams params) {
		final CalcEditorActivity editorActivity = getEditor();
		MediaUtils.isSupported(editorActivity);
		ActivityLauncher.launch(editorActivity, 2);
	}
}
