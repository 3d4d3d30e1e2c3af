/*
 * Deletes one slide from the show document, chosen by an "index" parameter or else the active
 * slide. The deletion goes to the action delegator and a document change event is fired. The view
 * then moves to the slide that now stands at the adjusted index, and the document is marked
 * modified.
 */
package com.tf.thinkdroid.show.action;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.Show;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowLog;

/**
 * Deletes one slide, records the deletion for undo, then selects a neighbouring slide.
 */
public final class DeleteSlideAction extends ShowAction {
   public DeleteSlideAction(ShowActivity showActivity, int rid) {
      super(showActivity, 2131493154);
   }

   @Override
   protected final boolean runWithoutIntent(ActionParams param) {
      int slideIndex = -1;
      // A missing, non-Integer or out-of-range "index" falls back to the active slide index.
      if(param != null) {
         Object slideIndexObject = param.get("index");
         if(slideIndexObject instanceof Integer) {
            slideIndex = ((Integer)slideIndexObject).intValue();
         }
      }

      ShowEditorActivity activity = (ShowEditorActivity) this.getShowActivity();
      Show core = activity.getCore();
      Slide slide = null;
      ShowDoc document = core.getDocument().getDocument();
      int slideCount = document.getSlideCount();
      if(slideIndex < 0 || slideIndex > slideCount - 1) {
         slideIndex = core.getActiveSlideIndex();
      }

      // Checked again because the active index itself may be negative or past the end; in that
      // case only a debug message is logged.
      if(slideIndex >= 0 && slideIndex < slideCount) {
         slide = document.getSlide(slideIndex);
         // The delegator records the deletion for undo.
         activity.getActionDelegator().deleteSlide(document, slide);
         core.getDocumentController().fireDocumentChangeEvent(this, 2, slideIndex, slide);
         // slideCount is the count from before the deletion, so removing the last slide steps back
         // one. For example, deleting index 4 of 5 goes to index 3, while deleting index 1 of 5
         // keeps index 1, which now names the following slide.
         if(slideIndex >= slideCount - 1) {
            --slideIndex;
         }

         if(slideIndex != core.getActiveSlideIndex()) {
            core.gotoSlide(slideIndex);
         }
         markModified();
      } else {
         ShowLog.logDebug("Failed to delete slide: Invalid index: " + slideIndex);
      }

      return false;
   }
}
