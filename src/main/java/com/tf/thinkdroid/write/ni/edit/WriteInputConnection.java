package com.tf.thinkdroid.write.ni.edit;

import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;

import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.view.WriteView;

/**
 * The editor view's connection to the soft keyboard: committed text is typed into the document at
 * the caret, and deletes and the enter key edit it there, through the engine. Text the input method
 * is still composing stands in the document until it is committed or replaced.
 */
public class WriteInputConnection extends BaseInputConnection {

	private final WriteView view;
	/** the length of the composing text in front of the caret */
	private int composingLength;

	public WriteInputConnection(WriteView view) {
		super(view, false);
		this.view = view;
	}

	@Override
	public boolean commitText(CharSequence text, int newCursorPosition) {
		return setComposingText(text, newCursorPosition) && finishComposingText();
	}

	@Override
	public boolean setComposingText(CharSequence text, int newCursorPosition) {
		WriteInterface writeInterface = view.getWriteInterface();
		WriteDocument document = view.getDocument();
		if (writeInterface == null || document == null || text == null) {
			return false;
		}
		int composing = composingLength;
		composingLength = 0;
		deleteSurroundingText(composing, 0);
		if (text.length() > 0) {
			writeInterface.insertText(document.getDocType(), document.getDocId(), text.toString());
		}
		composingLength = text.length();
		return true;
	}

	@Override
	public boolean finishComposingText() {
		composingLength = 0;
		return true;
	}

	public boolean isComposing() {
		return composingLength > 0;
	}

	@Override
	public boolean deleteSurroundingText(int beforeLength, int afterLength) {
		WriteInterface writeInterface = view.getWriteInterface();
		WriteDocument document = view.getDocument();
		if (writeInterface == null || document == null) {
			return false;
		}
		composingLength = Math.max(0, composingLength - beforeLength);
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
