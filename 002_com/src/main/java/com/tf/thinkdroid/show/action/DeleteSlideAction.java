package com.tf.thinkdroid.show.action;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowLog;
import com.tf.thinkdroid.show.ShowSlideController;
import com.tf.thinkdroid.show.doc.ShowDocController;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.show.undo.edit.DeleteSlideEdit;

/**
 * Deletes one slide, records the deletion for undo when running in the editor, then selects a
 * neighbouring slide.
 */
public final class DeleteSlideAction extends ShowAction {
   public DeleteSlideAction(ShowActivity showActivity, int rid) {
      super(showActivity, 2131493154);
   }

   @Override
   protected final boolean runWithoutIntent(ActionParams param) {
      // An index of -1 means no usable "index" parameter was passed; it falls back to the current
      // slide below.
      int slideIndex = -1;
      if(param != null) {
         Object slideIndexObject = param.get("index");
         if(slideIndexObject instanceof Integer) {
            slideIndex = ((Integer)slideIndexObject).intValue();
         }
      }

      // Any pending comment edit is closed before the slide goes away, and a failure there does
      // not stop the deletion.
      try {
         this.getShowActivity().getCommentManager().finishEditing();
      } catch (Exception e) {
         e.printStackTrace();
      }

      ShowActivity activity = this.getShowActivity();
      ShowSlideController slideController = activity.getSlideController();
      Slide slide = null;
      ShowDocController docController = slideController.getDocumentHolder().documentHolder;
      ShowDoc document = docController.document;
      int slideCount = docController.getSlideCount();
      if(slideIndex < 0 || slideIndex > slideCount - 1) {
         slideIndex = slideController.currentSlideIndex;
      }

      // Guards the empty deck as well: with zero slides even the current index fails this check
      // and only a debug line is logged.
      if(slideIndex >= 0 && slideIndex < slideCount) {
         slide = document.getSlide(slideIndex);
         UndoManager2 undoManager = null;
         // Only the editor activity keeps an undo history, so a plain viewer deletes without an
         // undo record.
         if(activity instanceof ShowEditorActivity) {
            undoManager = ((ShowEditorActivity)activity).getUndoManager2();
            undoManager.beginEdit();
            undoManager.addEdit(new DeleteSlideEdit((ShowEditorActivity)activity, slide));
         }

         document.removeSlide(slide);
         document.getIDMap().removeContainer(slide);
         activity.getSlideController().getDocumentHolder().fireDocumentChange(this, 2, slideIndex, slide);
         // Deleting the last slide moves the selection back one. For example, deleting index 4 of
         // 5 selects index 3, while deleting index 2 of 5 keeps index 2, which now holds the next
         // slide.
         if(slideIndex >= slideCount - 1) {
            --slideIndex;
         }

         if(slideIndex != slideController.currentSlideIndex) {
            slideController.selectSlide(slideIndex);
         }

         if(undoManager != null) {
            undoManager.endEdit();
         }
      } else {
         ShowLog.logDebug("Failed to delete slide: Invalid index: " + slideIndex);
      }

      // Always returns false, whatever the outcome.
      return false;
   }
}
