package com.tf.thinkdroid.write.ni.edit;

import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;

import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.view.WriteView;

/**
 * The editor view's connection to the soft keyboard: committed text is typed into the document at
 * the caret, and deletes and the enter key edit it there, through the engine.
 */
public class WriteInputConnection extends BaseInputConnection {

	private final WriteView view;

	public WriteInputConnection(WriteView view) {
		super(view, false);
		this.view = view;
	}

	@Override
	public boolean commitText(CharSequence text, int newCursorPosition) {
		WriteInterface writeInterface = view.getWriteInterface();
		WriteDocument document = view.getDocument();
		if (writeInterface == null || document == null || text == null || text.length() == 0) {
			return false;
		}
		writeInterface.insertText(document.getDocType(), document.getDocId(), text.toString());
		return true;
	}

	@Override
	public boolean deleteSurroundingText(int beforeLength, int afterLength) {
		WriteInterface writeInterface = view.getWriteInterface();
		WriteDocument document = view.getDocument();
		if (writeInterface == null || document == null) {
			return false;
		}
		for (int i = 0; i < beforeLength; i++) {
			writeInterface.removeText(document.getDocType(), document.getDocId());
		}
		return true;
	}

	@Override
	public boolean sendKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DEL:
				return deleteSurroundingText(1, 0);
			case KeyEvent.KEYCODE_ENTER:
				return commitText("\n", 1);
			default:
				break;
			}
		}
		return super.sendKeyEvent(event);
	}
}
