/*
 * Opens the current slide's notes in ShowNoteActivity and stores the text that comes back.
 * createIntent sends a title string from resources and the notes body, using ACTION_EDIT when the
 * document is editable and ACTION_VIEW otherwise. runOnUnchecked reads the "note" extra from the
 * result, records a ShowNoteEdit and sets the note through the document handler.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowNoteActivity;
import com.tf.thinkdroid.show.undo.ShowNoteEdit;

public final class NoteAction extends ShowAction {
    public NoteAction(ShowEditorActivity editor, int actionId) {
        super(editor, 2131492976);
    }

    @Override
    protected final Intent createIntent() {
        ShowEditorActivity editor = (ShowEditorActivity) getShowActivity();
        Slide slide = editor.getCurrentSlide();
        // With no current slide, null is returned and no intent is built.
        Intent intent = null;

        if(slide != null) {
            CharSequence title = editor.getText(2131166040);
            String text = slide.getNotesBody();
            // A missing notes body is sent as an empty string, so the "note" extra is never null.
            if (text == null) {
                text = "";
            }

            String action = editor.getStateManager().isEditable() ? Intent.ACTION_EDIT : Intent.ACTION_VIEW;

            intent = new Intent();
            intent.setClass(editor.getApplicationContext(), ShowNoteActivity.class);
            intent.setAction(action);
            intent.putExtra("title", title);
            intent.putExtra("note", (CharSequence) text);
        }

        return intent;
    }

    @Override
    protected final boolean runOnUnchecked(ActionParams params) {
        ShowEditorActivity editor = (ShowEditorActivity) getShowActivity();
        Slide slide = editor.getCurrentSlide();

        if(slide != null) {
            // The intent from params must carry a "note" extra; without it, toString throws a
            // NullPointerException.
            Intent intent = getExtraIntent(params);
            String text = intent.getCharSequenceExtra("note").toString();
            // The edit is built before setNote changes the slide, and it is then added to the undo
            // manager.
            ShowNoteEdit edit = new ShowNoteEdit(editor, slide, text);
            editor.getSlideController().getDocumentHandler().setNote(this, slide, text);
            editor.getUndoManager2().addEdit(edit);
        }

        // The document is marked modified even when there is no current slide.
        editor.getStateManager().setModified(true);

        return false;
    }
}
