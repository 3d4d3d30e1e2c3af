/*
 * Enters text editing on the active shape, first giving the shape a blank text document if it has
 * none. For a table, the cell selected in the slide view's tracker is passed so that the edit
 * targets that cell.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.widget.track.ShapeBoundsTracker;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowModeHandler;
import com.tf.thinkdroid.show.table.TableCellTracker;

public class EditTextAction extends ShowAction {

	public EditTextAction(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected boolean perform(final TFAction.Extras extras) {
		ShowEditorActivity activity = (ShowEditorActivity) getActivity();
		DefaultStyledDocument doc = ShowModeHandler.getCurrentTextDocument(activity);
		if (doc == null) {
			// This can still return null; in that case nothing happens.
			doc = ShowModeHandler.addBlankTextDocToActiveShape(activity);
		}
		if (doc != null) {
			IShape shape = activity.getActiveShape();
			if (shape instanceof ShowTableShape) {
				
				// Assumes that for a table shape the tracker's extra data is a TableCellTracker;
				// any other object fails the cast.
				ShapeBoundsTracker<IShape> tracker = (ShapeBoundsTracker<IShape>) activity.getActiveSlideView().<IShape>getTracker();
				TableCellTracker<IShape> activeTracker = (TableCellTracker<IShape>) tracker.getExtraData();
					
				CellInfo cal = activeTracker.getSelectedCellInfo(); 					
				activity.getModeHandler().setTextEditMode(true, doc, cal, null);
			} else {
				activity.getModeHandler().setTextEditMode(true, doc, null);
			}
		}

		return false;
	}

}
