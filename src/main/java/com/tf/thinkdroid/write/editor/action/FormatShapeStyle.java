/*
 * Applies a predefined shape style to the shape selected in the editor's tracker view. A doIt call
 * with neither intent nor result code shows the style chooser in the action bar's sub-container
 * and keeps the popup open. A later call carrying an OK result and a "shapeStyle" index applies
 * that style to each leaf shape under the target, expanding groups recursively, inside one drawing
 * undo edit, then refreshes the view. isEnabled requires a tracker target.
 */
package com.tf.thinkdroid.write.editor.action;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.widget.popup.ShapeStyleChooser;
import com.tf.thinkdroid.drawing.util.ShapeStyleUtil;
import com.tf.thinkdroid.write.editor.AndroidEditorRootView;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.thinkdroid.write.editor.WriteTrackerView;
import com.tf.write.drawing.DrawingUtilities;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.util.AndroidModelActionUtils;

import java.util.ArrayList;
import java.util.List;

public class FormatShapeStyle extends WriteEditModeAction {

	public FormatShapeStyle(WriteEditorActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(TFAction.Extras extras) {

		Intent intent = getExtraIntent(extras);
		Integer resultCode = getExtraResultCode(extras);

		if (intent == null && resultCode == null) {
			showContent();
			// The popup stays open so the user can pick a style from it.
			setExtraClosePopup(extras, false);

		} else if (intent != null && resultCode != null && resultCode.intValue() == Activity.RESULT_OK) {
			WriteEditorActivity a = getActivity();

			if (a.isEditMode()) {

				// Gives -1 when the extra is absent; that index is passed to the chooser
				// unchanged.
				int typeIndex = intent.getIntExtra("shapeStyle", -1);

				List<IShape> targets = getTargets();
				DrawingUndoManager undoMgr = getDrawingUndoManager();

				if (undoMgr != null) {
					// Beginning the edit before any change lets endEdit and commit below record
					// all shapes' style changes as one undo step.
					undoMgr.beginEdit();
				}

				if (targets != null) {
					for (int i = 0, size = targets.size(); i < size; i++) {
						IShape targetShape = targets.get(i);

						ShapeStyleUtil.adjustShapeStyle(targetShape,
								ShapeStyleChooser.getShapeStyle(typeIndex));
						// The effect extent is recreated after the style change for each shape.
						DrawingUtilities.createEfffectExtent(targetShape);
					}

					if (undoMgr != null) {
						undoMgr.endEdit();
						undoMgr.commit();
					}

					AndroidEditorRootView androidEditorRootView = a.getRootView();
					// The selection start is what the helper receives as its visibleEnd argument.
					int visibleEnd = androidEditorRootView.getSelectionStart();

					AndroidDocument doc = a.getDocument();
					AndroidModelActionUtils.AbstractFormatShapeDoIt(undoMgr, doc, visibleEnd);

					// Tracker, view and action bar are all refreshed so the new style and action
					// states show.
					androidEditorRootView.getTrackerView().invalidateTracker();
					androidEditorRootView.invalidate();
					androidEditorRootView.updateActionbar();
				}

			}

		}

	}

	protected List<IShape> getTargets() {
		WriteEditorActivity activity = getActivity();
		AndroidEditorRootView rootView = activity.getRootView();
		WriteTrackerView trackerView = rootView.getTrackerView();
		IShape shape = null;

		List<IShape> shapesList = null;
		if (trackerView != null) {
			shape = trackerView.getTargetShape();

			if (shape != null) {
				shapesList = new ArrayList<IShape>();
				// Groups are flattened, so only non-group shapes are returned; the result is null
				// when there is no tracker or no target.
				getShapes(shapesList, shape, true);
			}
		}

		return shapesList;
	}

	private void showContent() {

		WriteEditorActivity activity = getActivity();
		ArrayList<View> contents = ShapeStyleChooser.createPopupView(activity, getActionID());

		getActionbarManager().getSubContainer().addContents(contents);
	}

	protected DrawingUndoManager getDrawingUndoManager() {

		WriteEditorActivity writeEditorActivity = getActivity();
		DrawingUndoManager drawingUndoManager = null;
		AndroidDocument doc = writeEditorActivity.getRootView().getDocument();
		if (doc != null) {
			// Null when the root view has no document, and the callers then skip the undo calls.
			drawingUndoManager = doc.getUndoManager().getDrawingUndoManager();
		}

		return drawingUndoManager;
	}

	private static void getShapes(List<IShape> list, IShape shape, boolean expandGroup) {
		if (shape != null) {
			if (list == null) {
				list = new ArrayList<IShape>(1);
			}

			// Nested groups recurse again, so leaves at any depth are added in child order.
			if (shape instanceof GroupShape) {
				ShapeRange shapeRange = ((GroupShape) shape).getChildren();

				for (int i = 0, count = shapeRange.size(); i < count; i++) {
					IShape child = shapeRange.get(i);
					getShapes(list, child, expandGroup);
				}
			} else {
				list.add(shape);
			}
		}
	}

	@Override
	public boolean isEnabled() {
		boolean enabled = super.isEnabled();
		List<IShape> targets = getTargets();

		// Enabled only when a target shape is selected in the tracker.
		return enabled && (targets != null);
	}

}
