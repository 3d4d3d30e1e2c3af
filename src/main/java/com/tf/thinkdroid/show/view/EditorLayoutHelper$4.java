/*
 * Handles the notes button. When the notes field exists and is editable, it toggles the field: it
 * hides it through the activity, or fills it with the current slide's notes and shows it with its
 * icon and container. Otherwise the click is passed to an activity action. In every case, preview
 * mode is then left by restoring the state.
 */
package com.tf.thinkdroid.show.view;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.NoteEditState;
import com.tf.thinkdroid.show.ShowEditorActivity;

public final class EditorLayoutHelper$4
  implements View.OnClickListener
{
  final EditText text;
  final boolean editable;
  final ShowEditorActivity activity;
  final ImageButton button;
  final NoteEditState noteState;

  public EditorLayoutHelper$4(EditText text, boolean editable, ShowEditorActivity activity, ImageButton button, NoteEditState noteState)
  {
    this.text = text;
    this.editable = editable;
    this.activity = activity;
    this.button = button;
    this.noteState = noteState;
  }

  @Override
  public final void onClick(View view)
  {
    if ((text != null) && (editable))
    {
      View noteContent = activity.findViewById(2131493314);
      ImageView noteIcon = (ImageView)activity.findViewById(2131493315);
      Resources resources = activity.getResources();
      if (text.getVisibility() == View.VISIBLE)
      {
        activity.hideTextInput();
        button.setContentDescription(resources.getString(2131166118));
      }
      else
      {
        Slide slide = activity.getCurrentSlide();
        String body;
        // No current slide means no notes; a null body and an empty body both end as empty text.
        if (slide == null) {
          body = null;
        } else {
          body = slide.getNotesBody();
        }
        if ((body != null) && (!"".equals(body))) {
          text.setText(body);
        } else {
          text.setText("");
        }
        // Any note edit still in progress is ended and the field drops focus as it is shown.
        if (noteState.isEditing()) {
          noteState.endEditing();
        }
        text.setVisibility(View.VISIBLE);
        text.clearFocus();
        noteIcon.setVisibility(View.VISIBLE);
        noteContent.setVisibility(View.VISIBLE);
        button.setContentDescription(resources.getString(2131166119));
      }
    }
    else
    {
      activity.getAction(2131492976).onClick(view);
    }
    if (noteState.isPreviewMode()) {
      activity.onRestoreState();
    }
  }
}
