/*
 * Opens the active slide's notes in a separate note editor and writes the edited text back.
 * getInvokingIntent packs the title and current note into an ACTION_EDIT intent, and performOnOK
 * takes the returned "note" extra, records an undo edit and applies the text through the document
 * controller.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowNoteEdit;
import com.tf.thinkdroid.show.ShowNoteActivity;

public class ViewNoteAction extends ShowAction {

	public ViewNoteAction(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}
	
	@Override
	protected Intent getInvokingIntent() {
		ShowEditorActivity show = (ShowEditorActivity) getActivity();
		Slide activeSlide = show.getActiveSlide();
		// With no active slide, no intent is built and null is returned.
		if (activeSlide == null) {
			return null;
		}
		
		CharSequence title = show.getText(R.string.show_label_note);
		String content = activeSlide == null ? 
				null : activeSlide.getNotesText();
		// A slide with no notes sends an empty string, so the editor always receives text.
		if (content == null) {
			content = "";
		}

		Intent intent = new Intent();
		intent.setClass(show.getApplicationContext(), ShowNoteActivity.class);
		intent.setAction(Intent.ACTION_EDIT);
		intent.putExtra("title", title);
		intent.putExtra("note", (CharSequence) content);

		return intent;
	}

	@Override
	protected boolean performOnOK(TFAction.Extras extras) {
		ShowEditorActivity show = (ShowEditorActivity) getActivity();
		Slide activeSlide = show.getActiveSlide();
		
		if (activeSlide != null) {
			Intent intent = getExtraIntent(extras);
			// The result intent must carry a "note" extra; if it is missing, toString throws
			// NullPointerException.
			String content = intent.getCharSequenceExtra("note").toString();
			// The edit is made before the note changes, so it holds the old note for undo.
			ShowNoteEdit edit = new ShowNoteEdit(show, activeSlide, content);
			show.getCore().getDocumentController().setSlideNote(this, activeSlide, content);
			show.getUndoManager2().addEdit(edit);
		}
		
		// Returns false whether or not a note was saved.
		return false;
	}
	
}
