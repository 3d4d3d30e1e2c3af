/*
 * Runs on the activity's handler after a size change to bring the editor in line with the new
 * size. It may reset zoom and re-lays out the text being edited when the change is large. It also
 * updates the control bar and makes the preview slide view lay out and redraw again.
 */
package com.tf.thinkdroid.show.view;

import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.text.TextSelection;

final class EditorLayoutHelper$3$1
  implements Runnable
{
  final EditorLayoutHelper$3 owner;
  final int newSize;
  final int oldSize;

  @Override
  public final void run()
  {
    boolean editing = owner.activity.getStateManager().isEditing();
    boolean commentPending = owner.activity.getCommentManager().commentState.isPending();
    boolean refreshed = owner.activity.getCommentManager().refreshed;
    // Zoom is reset only once the comment manager's refreshed flag is set; a run that finds it
    // false skips the reset and sets the flag at the end.
    if ((owner.activity.getZoomController().isZoomed()) && (!commentPending) && (refreshed)) {
      owner.activity.getZoomController().reset();
    }
    // a large size change (e.g. soft keyboard shown or hidden) requires the text view to be refreshed
    if ((editing) && (Math.abs(newSize - oldSize) > 150))
    {
      // For example, 800 to 500 differs by 300 and triggers this refresh; the selection is read
      // after refresh and set back on the view.
      EditableRootView rootView = (EditableRootView)owner.activity.getStateManager().getTextRootView();
      rootView.refresh();
      TextSelection selection = rootView.getTextState().getSelection();
      if (selection != null) {
        rootView.setSelection(selection);
      }
    }
    if (!refreshed) {
      owner.activity.getCommentManager().refreshed = true;
    }
    if (owner.activity.getControlBar() != null) {
      owner.activity.getControlBar().update();
    }
    owner.activity.getPreviewSlideView().requestLayout();
    owner.activity.getPreviewSlideView().invalidate();
  }

  EditorLayoutHelper$3$1(EditorLayoutHelper$3 owner, int newSize, int oldSize)
  {
    this.owner = owner;
    this.newSize = newSize;
    this.oldSize = oldSize;
  }
}
