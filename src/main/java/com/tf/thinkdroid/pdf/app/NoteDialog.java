/*
 * Alert dialog that edits a note's text in an EditText and reports the result through
 * OnNoteChangeListener when OK is pressed, while Cancel only cancels the dialog. The constructor
 * builds the text field and both buttons, and show() then focuses the field and raises the soft
 * keyboard.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class NoteDialog extends AlertDialog {
	private EditText editText;
	private String initialNote;
	private OnNoteChangeListener listener;
	private boolean isNewNote;

	public interface OnNoteChangeListener {
		void onNoteChange(String newNote);
	}

	protected NoteDialog(Context context, String initialNote, boolean isNewNote, OnNoteChangeListener listener) {
		super(context);

		this.initialNote = initialNote;
		this.isNewNote = isNewNote;
		this.listener = listener;

		setTitle(ResourceHelper.getStringId("tfp_misc_note"));
		editText = new EditText(context);
		editText.setLayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));
		if (this.initialNote != null) {
			editText.setText(this.initialNote);
			// Puts the cursor after the existing text so typing appends to the note.
			editText.setSelection(editText.getText().length());
		}
		setView(editText, 8, 8, 8, 8);

		Resources res = context.getResources();

		setButton(BUTTON_POSITIVE, res.getString(ResourceHelper.getStringId("tfp_misc_ok")), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String newText = editText.getText().toString();
				// The listener fires only for a new note or when the text differs from the initial
				// one; for example, an existing note "abc" left unchanged gives no callback, while
				// a new note is reported even if empty.
				if (NoteDialog.this.listener != null && (isNewNote || !newText.equals(NoteDialog.this.initialNote))) {
					NoteDialog.this.listener.onNoteChange(newText);
				}
			}
		});
		setButton(BUTTON_NEGATIVE, res.getString(ResourceHelper.getStringId("tfp_misc_cancel")), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				NoteDialog.this.cancel();
			}
		});
	}

	/**
	 * Returns the field's current text whether or not OK was pressed.
	 */
	public String getNote() {
		return editText.getText().toString();
	}

	@Override
	public void show() {
		super.show();
		if (editText != null) {
			// Focus and keyboard requests are posted 100 ms after super.show(), so they run once
			// the dialog window is showing rather than during this call.
			editText.postDelayed(new Runnable() {
				@Override
				public void run() {
					editText.requestFocus();
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(editText, 0);
				}
			}, 100);
		}
	}

}
