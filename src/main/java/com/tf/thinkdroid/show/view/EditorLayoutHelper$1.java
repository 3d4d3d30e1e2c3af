/*
 * Reorders slides when a view reports a drag from one position to another. The slide is moved
 * within the list from getList and the move is recorded for undo. Listeners are notified with both
 * indices and the slide, and the moved slide is then selected.
 */
package com.tf.thinkdroid.show.view;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowSlideController;
import com.tf.thinkdroid.show.common.view.OnViewportChangeListener;
import com.tf.thinkdroid.show.undo.edit.MoveSlideEdit;

import java.util.ArrayList;

public final class EditorLayoutHelper$1 implements OnViewportChangeListener {
  final ShowSlideController slideController;
  final ShowEditorActivity activity;

  @Override
  public final void onPositionChanged(int fromIndex, int toIndex) {
    ArrayList slides = slideController.getDocumentHolder().doc.slides.getList();
    int size = slides.size();
    // Moves to the same index are ignored, and both indices must be below the size. With 5 slides,
    // moving 1 to 3 removes index 1, which leaves 4, then inserts at 3, so the slide ends at index
    // 3.
    if ((size > 0) && (fromIndex != toIndex) && (fromIndex < size) && (toIndex < size)) {
      Slide slide = (Slide)slides.remove(fromIndex);
      slides.add(toIndex, slide);
      MoveSlideEdit moveSlideEdit = new MoveSlideEdit(activity, slide, fromIndex, toIndex);
      activity.getUndoManager2().addEdit(moveSlideEdit);
      activity.getSlideController().getDocumentHolder().notifyChange(this, 4, fromIndex, toIndex, slide);
      slideController.selectSlide(toIndex);
    }
  }

  public EditorLayoutHelper$1(ShowSlideController slideController, ShowEditorActivity activity) {
    this.slideController = slideController;
    this.activity = activity;
  }
}
