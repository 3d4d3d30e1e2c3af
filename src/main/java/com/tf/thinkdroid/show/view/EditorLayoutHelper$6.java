/*
 * Keeps the notes field and the current slide's notes in step as the field gains and loses focus.
 * Gaining focus ends any running note edit, leaves preview mode, loads the slide's notes into the
 * field and starts editing. Losing focus compares the field with the stored notes. When they
 * differ, it notifies the document and records an undoable edit before finishing editing. The
 * button background shows whether a note is present.
 */
package com.tf.thinkdroid.show.view;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.NoteEditState;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowNoteEdit;

public final class EditorLayoutHelper$6
  implements View.OnFocusChangeListener
{
  final ShowEditorActivity activity;
  final EditText text;
  final ImageButton button;

  public EditorLayoutHelper$6(ShowEditorActivity activity, EditText text, ImageButton button)
  {
    this.activity = activity;
    this.text = text;
    this.button = button;
  }

  @Override
  public final void onFocusChange(View view, boolean hasFocus)
  {
    boolean hasNote = true;
    // The state manager must be a NoteEditState, or this cast throws.
    NoteEditState noteState = (NoteEditState)activity.getStateManager();
    Slide slide = activity.getSlideController().getCurrentSlide();
    if (hasFocus)
    {
      if (noteState.isEditing()) {
        noteState.endEditing();
      }
      /*
       * We can restore editing state when user taps a control button within the toolbar.
       */
      if (noteState.isPreviewMode()) {
        activity.onRestoreState();
      }
      // find out current slide's notes content
      String body;
      if (slide != null) {
        body = slide.getNotesBody();
      } else {
        body = null;
      }
      if ((body == null) || (body.equals(""))) {
        hasNote = false;
      }
      // guard against null string
      text.setText(hasNote ? body : "");
      noteState.startEditing();
    }
    else
    {
      Editable editable = text.getText();
      String newNoteContent;
      if (editable != null) {
        newNoteContent = editable.toString();
      } else {
        newNoteContent = "";
      }
      if ((newNoteContent == null) || ("".equals(newNoteContent))) {
        hasNote = false;
      }
      // Empty text is written to the slide too, so clearing the field erases existing notes.
      if (slide != null)
      {
        // Only reached when a current slide exists.
        String oldNoteContent = slide.getNotesBody();
        // A null stored body counts as empty. Stored null with field "" is no change, while stored
        // "abc" with field "" records an edit and leaves hasNote false.
        if (!newNoteContent.equals(oldNoteContent == null ? "" : oldNoteContent))
        {
          ShowNoteEdit editAction = new ShowNoteEdit(activity, slide, newNoteContent);
          activity.getSlideController().getDocumentHolder().notifyNoteChanged(this, slide, newNoteContent);
          activity.getUndoManager2().addEdit(editAction);
          text.setText(newNoteContent);
        }
      }
      else
      {
        text.setText("");
      }
      noteState.finishEditing();
    }
    // hasNote follows the loaded body on focus gain and the typed text on focus loss, so the
    // background matches what the field holds.
    button.setBackgroundResource(hasNote ? 2130838242 : 2130837633);
  }
}
