/*
 * Inserts a copy of the current slide directly after it. The copy is recorded as an
 * InsertSlideEdit between beginEdit and endEdit of the undo manager. A document change event is
 * then fired for the new slide, and the new slide is selected.
 */
package com.tf.thinkdroid.show.action;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.util.SlideFactory;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowSlideController;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.show.undo.edit.InsertSlideEdit;

public final class InsertSlideAction2 extends ShowAction {
   public InsertSlideAction2(ShowEditorActivity showActivity, int rid) {
      super(showActivity, 2131493153);
   }

   @Override
   protected final boolean runWithoutIntent(ActionParams param) {
      ShowSlideController slideController = ((ShowEditorActivity)this.getShowActivity()).getSlideController();
      ShowDoc document = slideController.getDocumentHolder().documentHolder.document;
      Slide currentSlide = slideController.getCurrentSlide();
      // The copy goes one past the current slide; for example, current index 2 places it at index
      // 3.
      int currentIndex = slideController.currentSlideIndex + 1;
      // An unloaded slide is loaded before copySlide reads it.
      if(currentSlide.empty) {
         currentSlide.load();
      }

      UndoManager2 undoManager = ((ShowEditorActivity)this.getShowActivity()).getUndoManager2();
      undoManager.beginEdit();
      Slide newSlide = SlideFactory.copySlide(document, currentSlide);
      // The copy's slide id is reset to 0 and its shape ids remapped instead of being kept from
      // the source. Comment indices are then updated to match.
      newSlide.slideId = 0;
      newSlide.remapShapeIds();
      newSlide.updateCommentIndices();
      newSlide.sourceIndex = currentSlide.sourceIndex;
      newSlide.modified = true;
      document.insertSlide(newSlide, currentIndex);
      undoManager.addEdit(new InsertSlideEdit((ShowEditorActivity)this.getShowActivity(), newSlide, currentIndex));
      undoManager.endEdit();
      if(currentIndex >= 0) {
         ShowEditorActivity editorActivity = (ShowEditorActivity)this.getShowActivity();
         ShowSlideController editorSlideController = editorActivity.getSlideController();
         // The slide is read back from the document holder at the insert index for the change
         // event.
         Slide insertedSlide = editorSlideController.getDocumentHolder().documentHolder.getSlide(currentIndex);
         editorActivity.getSlideController().getDocumentHolder().fireDocumentChange(this, 1, currentIndex, insertedSlide);
         // Selects the inserted slide only when it is not already the current one.
         if(currentIndex != editorSlideController.currentSlideIndex) {
            editorSlideController.selectSlide(currentIndex);
         }
      }

      return false;
   }
}
