/*
 * Saves the notepad's pen strokes into the document when the user confirms. For each slide with
 * strokes it serializes them as text, builds shapes from that text on the slide and records the
 * change for undo, all inside one begin/end edit on the undo manager. Afterwards it clears the
 * strokes, closes the notepad and refreshes the slide UI.
 */
package com.tf.thinkdroid.show.action;

import android.content.DialogInterface;
import android.graphics.Rect;

import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.DisplayMetricsConfig;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.doc.ShowDocController;
import com.tf.thinkdroid.show.notepad.NotepadController;
import com.tf.thinkdroid.show.notepad.PenShape;
import com.tf.thinkdroid.show.undo.ShowInkShapeUndoableEdit;
import com.tf.thinkdroid.show.undo.UndoManager2;

import java.io.IOException;
import java.util.ArrayList;

final class SaveConfirmListener implements DialogInterface.OnClickListener {
	final SaveInkAction owner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	    ShowActivity activity = this.owner.getShowActivity();
	    NotepadController notepad = activity.getAnimationController().getNotepadView();
	    ShowDocController slideMap = activity.getSlideController().getDocState().controller;
	    UndoManager2 um = activity.getUndoManager2();

	    um.beginEdit();
	    int slideCount = slideMap.getSlideCount();
	    // Slides whose shape list is null or empty are skipped, so no slide edit or undo entry is
	    // made for them.
	    for (int i = 0; i < slideCount; i++) {
	        if (notepad.getShapeList(i) != null && notepad.getShapeList(i).size() != 0) {
	            ArrayList<PenShape> shapeList = notepad.getShapeList(i);
	            Slide slide = slideMap.getSlide(i);

	            ShowInkShapeUndoableEdit edit = new ShowInkShapeUndoableEdit(activity, slide);
	            um.slideEdits.beginSlide(slide);

	            String serializedInk;
	            try {
	                StringBuilder ink = new StringBuilder(1024);
	                Rect bounds = notepad.bounds;
	                this.owner.writeInk(bounds.width(), bounds.height(), shapeList, ink);
	                serializedInk = ink.toString();
	            } catch (IOException e) {
	                e.printStackTrace();
	                serializedInk = e.getMessage();
	            }

	            ShowActivity currentActivity = this.owner.getShowActivity();

	            // The scale is 72 / averageDpi / zoom, e.g. 160 dpi at zoom 1.0 gives 0.45.
	            ShapeUtils.createShapesFromText(slide, serializedInk, ((72.0f / DisplayMetricsConfig.averageDpi) / currentActivity.getAnimationController().getSlideShowView().viewInfo.zoom));

	            activity.getSlideController().getDocState().notifySlideChanged(slide, 4);
	            um.slideEdits.endSlide(slide);
	            um.slideEdits.commit();
	            um.slideEdits.addEdit(edit);
	        }
	    }
	    um.endEdit();

	    if (!ShowPreferences.isVibrateEnabled(activity)) {
	        ShowPreferences.setAlternateFlag(activity, true);
	        activity.markPreferenceSet(true);
	    }

	    // Strokes are cleared only after every slide has been converted; clearing earlier would
	    // leave nothing to save.
	    notepad.clearShapeLists();
	    activity.closeNotepad();
	    this.owner.refreshSlideUi();
	}

	SaveConfirmListener(SaveInkAction owner) {
		this.owner = owner;
	}
}
