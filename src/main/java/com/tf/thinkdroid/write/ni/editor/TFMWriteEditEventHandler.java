package com.tf.thinkdroid.write.ni.editor;

import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.edit.WriteEditEventHandler;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity$ExternalKeyboardConnectionListener;

/**
 * The editor screen's editing handler: as WriteEditEventHandler, and it puts the soft keyboard away
 * while an external keyboard is attached and brings it back when the keyboard goes.
 */
public class TFMWriteEditEventHandler extends WriteEditEventHandler
		implements AbstractWriteActivity$ExternalKeyboardConnectionListener {

	public TFMWriteEditEventHandler(WriteInterface writeInterface, WriteDocument document,
			AbstractWriteActivity activity, WriteEditorView view) {
		super(writeInterface, document, activity, view);
	}

	@Override
	public void onKeyboardAttached(AbstractWriteActivity activity) {
		activity.getInputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void onKeyboardDetached(AbstractWriteActivity activity) {
		activity.showSoftKeyboard();
	}
}
