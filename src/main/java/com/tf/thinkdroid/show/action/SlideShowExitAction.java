/*
 * Ends full-screen slide show mode. If the note pad controller holds pen strokes, it first asks
 * whether to keep them. On yes, each slide's pen shapes are serialized one per text line and
 * inserted into that slide, and each insertion is posted as an InsertInkShapeEdit between one
 * beginUpdate and endUpdate. The ink annotations preference is then turned on, full-screen ends
 * and the document is marked modified. On no, full-screen simply ends.
 */
package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.RectF;

import com.tf.drawing.util.DrawingUtil;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;
import com.tf.thinkdroid.show.notepad.NotePad;
import com.tf.thinkdroid.show.notepad.PenShape;
import com.tf.thinkdroid.show.notepad.SlideShowNotePadController;
import com.tf.thinkdroid.show.undo.ShowUndoSupport;
import com.tf.thinkdroid.show.undo.edit.InsertInkShapeEdit;
import com.tf.thinkdroid.show.undo.jproxy.IShowAndroidUndoContext;

import java.io.IOException;
import java.util.ArrayList;

/**
 * This class defines the action for ending the slide show.
 *
 */
public class SlideShowExitAction extends ShowAction {

  /**
   * Constructs the SlideShowExitAction.
   * 
   * @param target
   *          the TFActivity
   */
  public SlideShowExitAction(ShowActivity target, int viewId) {
    super(target, viewId);
  }

  /**
   * Handles the click event.
   * 
   * @param data
   *          the click event data
   */
  protected boolean perform(TFAction.Extras data) {
    final ShowActivity activity = getActivity();
    final SlideShowNotePadController notePadController = activity.getSlideShowController().getNotePadController();
    // The fade-out timeout is removed on both paths, before the prompt and before a direct exit.
    activity.removeTimeOutWithFadeOut();
    if(notePadController.hasPenShape()) {
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(activity.getString(R.string.exit));
      builder.setMessage(activity.getString(R.string.msg_slideshow_exit));
      builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
          positiveAction();
        }
      });
      builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          negativeAction();
        }
      });
      // show() does not block, so super.perform runs at once and the exit itself happens later, in
      // the yes or no callback.
      builder.show();      
    } else {
      activity.endFullScreenMode();
    }
    return super.perform(data);
  }
  
  private void positiveAction() {
    ShowActivity activity = getActivity();
    final SlideShowNotePadController controller = activity.getSlideShowController().getNotePadController();
    AsyncShowDoc showDoc = activity.getCore().getDocument();
    // The cast requires the activity to be a ShowEditorActivity; any other ShowActivity throws
    // ClassCastException here.
    IShowAndroidUndoContext androidUndoContext = ((ShowEditorActivity)activity).getShowAndroidUndoContext();
    ShowUndoSupport undoSupport = androidUndoContext.getUndoSupport();
    undoSupport.beginUpdate();
    final int totalSlideCount = showDoc.getTotalSlideCount();
    for (int slideIndex = 0; slideIndex < totalSlideCount; slideIndex++) {
      // A slide whose pen shape list is null or empty is skipped, so no edit is posted for it.
      if (controller.getPenShapes(slideIndex) == null || controller.getPenShapes(slideIndex).size() == 0) {
        continue;
      }
      ArrayList<PenShape> penShapes = controller.getPenShapes(slideIndex);
      final Slide iSlide = showDoc.getSlide(slideIndex);
      InsertInkShapeEdit insertInkShapeEdit;
      // For each slide, the drawing edit is opened on that slide, the shapes are inserted, and the
      // edit is ended and committed. Only then is the InsertInkShapeEdit posted.
      undoSupport.getDrawingUndoManager().beginEdit(iSlide);
      insertInkShapeEdit = createInsertInkShapeEdit(controller.getNotePad(), penShapes, iSlide);
      undoSupport.getDrawingUndoManager().endEdit();
      undoSupport.getDrawingUndoManager().commit();
      undoSupport.postEdit(insertInkShapeEdit);
    }
    undoSupport.endUpdate();
    // The preference is written only when it is currently off.
    if(!ShowPreferences.getShowInkAnnotations(activity)) {
      ShowPreferences.setShowInkAnnotations(activity, true);
    }
    activity.endFullScreenMode();
    markModified();
  }
  

  private void negativeAction() {
    ShowActivity activity = getActivity();
    activity.endFullScreenMode();
  }

  /**
   * The serialized text goes to DrawingUtil. If serialization throws IOException, the exception
   * message is passed in place of the text, so insertion is still attempted.
   */
  private void insertShapesOfNotePad(NotePad notePad, ArrayList<PenShape> shapes, Slide iSlide) {
    StringBuilder buff = null;
    String out = null;
    try {
      buff = new StringBuilder(1024);
      serializeData(notePad, shapes, buff);
      out = buff.toString();
    } catch (IOException e) {
      e.printStackTrace();
      out = e.getMessage();
    }
    DrawingUtil.insertShapesOfNotePad(iSlide, out);
  }
  /**
   * Each shape has onBoundsChanged called to map it from a pad-size rectangle to a page-size
   * rectangle. It is then serialized and followed by a newline. A null or empty list writes
   * nothing.
   */
  private void serializeData(NotePad notePad, ArrayList<PenShape> pen_shapes, Appendable ap) throws IOException {
    int count = pen_shapes != null ? pen_shapes.size(): 0;
    if (count > 0 ) {
        for (int i=0; i<count; i++) {
            pen_shapes.get(i).onBoundsChanged(new RectF(0, 0, notePad.getPadWidth(), notePad.getPadHeight()), new RectF(0, 0, notePad.getPageWidth(), notePad.getPageHeight()));
            pen_shapes.get(i).toSerializedString(ap);
            ap.append("\n");
        }
    }
  }
  /**
   * Inserts the shapes into slide s. It then looks up that slide's index in the underlying
   * ShowDoc, and the edit is created for that index.
   */
  private InsertInkShapeEdit createInsertInkShapeEdit(NotePad notePad, ArrayList<PenShape> shapes, Slide s) {
    ShowActivity activity = getActivity();
    AsyncShowDoc sd = activity.getCore().getDocument();
    ShowDoc d = sd.getDocument();
    ((ShowEditorActivity)activity).getShowAndroidUndoContext();
    insertShapesOfNotePad(notePad, shapes, s);
    int slideIndex = d.getSlide(s);
    InsertInkShapeEdit e = InsertInkShapeEdit.create$(slideIndex);
    return e;
    }
}
