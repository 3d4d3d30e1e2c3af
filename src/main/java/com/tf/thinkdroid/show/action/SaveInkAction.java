/*
 * Closes the presentation notepad, asking first whether to keep the pen strokes when there are
 * any. Confirming hands over to SaveConfirmListener, which calls writeInk per slide to serialize
 * the strokes, while declining hands over to SaveDiscardListener.
 */
package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.notepad.NotepadController;
import com.tf.thinkdroid.show.notepad.PenShape;

import android.graphics.RectF;

import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;

public final class SaveInkAction extends ShowAction {
    public SaveInkAction(ShowActivity showActivity, int menuItemID) {
        super(showActivity, 2131492983);
    }

    // Writes each pen shape, scaled from view to slide coordinates, one per line.
    final void writeInk(int viewWidth, int viewHeight, ArrayList<PenShape> shapeList, Appendable sb) throws IOException {
        int count = 0;
        if (shapeList != null) {
            count = shapeList.size();
        }
        // Nothing is written when the shape list is null or empty or there is no current slide.
        // Paper sizes are truncated to int, and each shape is mapped from the view rectangle, e.g.
        // 800×600, onto the paper rectangle, e.g. 720×540.
        Slide currentSlide = getShowActivity().getCurrentSlide();
        if (currentSlide != null) {
            Dimension slideSize = currentSlide.getPaperSize();
            int slideWidth = (int) slideSize.getWidth();
            int slideHeight = (int) slideSize.getHeight();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    ((PenShape) shapeList.get(i)).transformTo(new RectF(0.0f, 0.0f, (float) viewWidth, (float) viewHeight), new RectF(0.0f, 0.0f, (float) slideWidth, (float) slideHeight));
                    ((PenShape) shapeList.get(i)).serialize(sb);
                    sb.append("\n");
                }
            }
        }
    }

    @Override
    protected final boolean runWithoutIntent(ActionParams isChecked) {
        ShowActivity activity = getShowActivity();
        NotepadController notepad = activity.getAnimationController().getNotepadView();
        activity.cancelControlHide();
        // With no notepad or no strokes, the notepad is closed directly and presentation mode is
        // reset to 0, with no dialog.
        if (notepad == null || !notepad.hasAnyShape()) {
            activity.closeNotepad();
            activity.getStateManager().presentationMode = 0;
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

            dialog.setTitle(activity.getString(2131165400));
            dialog.setMessage(activity.getString(2131166133));
            dialog.setPositiveButton(2131165391, new SaveConfirmListener(this));
            dialog.setNegativeButton(2131165392, new SaveDiscardListener(this));
            // show() does not wait for a choice, so the orientation change and the superclass call
            // below run before either listener.
            dialog.show();
        }

        // 2 is ActivityInfo.SCREEN_ORIENTATION_USER.
        activity.setRequestedOrientation(2);
        return super.runWithoutIntent(isChecked);
    }
}
