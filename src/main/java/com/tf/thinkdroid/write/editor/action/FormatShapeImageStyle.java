/*
 * Applies a picture style chosen from a popup to the shape selected in the Write editor, and
 * builds that popup. doIt has two paths: with no intent and no result code in its extras it only
 * adds the style views to the action bar; with both present and RESULT_OK it applies the style.
 * applyStyle is the callback the popup uses, packing the style into the extras that the apply path
 * reads. The targets are the tracker's selected shape flattened into its leaf shapes, and the same
 * list also decides whether the action is enabled.
 */
package com.tf.thinkdroid.write.editor.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.thinkdroid.common.widget.popup.ImageStyleViewFactory;
import com.tf.thinkdroid.common.widget.popup.ShapeStyleChooser;
import com.tf.thinkdroid.drawing.image.ImageStyleUtil;
import com.tf.thinkdroid.drawing.util.ShapeStyleUtil;
import com.tf.thinkdroid.image.action.IImageStyleAction;
import com.tf.thinkdroid.write.editor.AndroidEditorRootView;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.thinkdroid.write.editor.WriteTrackerView;
import com.tf.write.drawing.DrawingUtilities;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.util.AndroidModelActionUtils;

import java.util.ArrayList;
import java.util.List;

public class FormatShapeImageStyle extends WriteEditModeAction implements IImageStyleAction {
	
	public FormatShapeImageStyle(WriteEditorActivity activity, int actionID) {
		super(activity, actionID);
		
	}

	/**
	 * An intent with no result code, or the reverse, matches neither path and does nothing. The
	 * popup is kept open in the show path.
	 */
	@Override
	protected void doIt(Extras extras) {
		Intent intent = getExtraIntent(extras);
		Integer resultCode = getExtraResultCode(extras);
		
		if (intent == null && resultCode == null) {
			// show content
			showContent();
			setExtraClosePopup(extras, false);
		} else {
			if (intent != null && resultCode != null) {
				if (resultCode.intValue() == Activity.RESULT_OK) {
					WriteEditorActivity activity = getActivity();
					if (activity.isEditMode()) {
						Bundle b = intent.getExtras();
						// The key "imageStyle" must match the one written by applyStyle.
						int imageStyle = b.getInt("imageStyle");
						
						// Null means nothing is selected, so nothing is changed or redrawn.
						List<IShape> shapes = getTargets();
						if (shapes != null) {
							DrawingUndoManager undoManager = getDrawingUndoManager();
							
							// Every style change in the loop sits between beginEdit and
							// endEdit/commit, so they are recorded as one drawing edit; with no
							// document there is no manager and the shapes change without it.
							if (undoManager != null) {
								undoManager.beginEdit();
							}
							
							int count = shapes.size();
							boolean isChanged;
							for (int i = 0; i < count; i++) {
								IShape shape = shapes.get(i);
								// Shape style and effect extent are adjusted only for shapes whose
								// picture style really changed.
								isChanged = ImageStyleUtil.applyImageStyle(shape, imageStyle);
								if (isChanged) {
									ShapeStyleUtil.adjustShapeStyle(shape, ShapeStyleChooser.getShapeStyle(imageStyle));
									DrawingUtilities.createEfffectExtent(shape);
								}
							}
							
							if (undoManager != null) {
								undoManager.endEdit();
								undoManager.commit();
							}
							
							// After the loop the document-level step runs at the current selection
							// start, then the tracker, the root view and the action bar are
							// redrawn to show the new style.
							AndroidEditorRootView rootView = activity.getRootView();
							int pos = rootView.getSelectionStart();
							AndroidModelActionUtils.AbstractFormatShapeDoIt(undoManager, activity.getDocument(), pos);
							
							WriteTrackerView trackerView = rootView.getTrackerView();
							trackerView.invalidateTracker();
							rootView.invalidate();
							
							rootView.updateActionbar();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns null when there is no tracker view or no selected shape; otherwise a new list of
	 * leaf shapes, which is empty for a group with no children.
	 */
	protected List<IShape> getTargets() {
		ArrayList<IShape> result = null;
		
		WriteEditorActivity activity = getActivity();
		WriteTrackerView trackerView = activity.getRootView().getTrackerView();
		if (trackerView != null) {
			IShape shape = trackerView.getTargetShape();
			if (shape != null) {
				result = new ArrayList<IShape>();
				getShapes(result, shape, true);
			}
		}
		
		return result;
	}
	
	private void showContent() {

		ArrayList<View> contents = ImageStyleViewFactory.createPopupView(getActivity(), this);
		getActionbarManager().getSubContainer().addContents(contents);
	}

	/**
	 * Builds the same extras an activity result would carry (style in the intent, RESULT_OK) so
	 * that doIt takes its apply path, and keeps the popup open.
	 */
	public void applyStyle(int imageStyle) {
		Extras extras = new Extras();

		Intent intent = new Intent();
		intent.putExtra("imageStyle", imageStyle);
		setExtraIntent(extras, intent);

		setExtraResultCode(extras, Activity.RESULT_OK);
		setExtraClosePopup(extras, false);

		action(extras);
	}
	
	protected DrawingUndoManager getDrawingUndoManager() {
		DrawingUndoManager result = null;
		WriteEditorActivity activity = getActivity();
		AndroidDocument document = activity.getRootView().getDocument();
		if (document != null) {
			result = document.getUndoManager().getDrawingUndoManager();
		}
		return result;
	}
	
	/**
	 * Flattens depth-first: groups are opened recursively and only non-group shapes are added. For
	 * a group holding shape A and a group of B and C, the list becomes A, B, C. leafOnly is passed
	 * along but never read.
	 */
	private static void getShapes(List<IShape> list, IShape shape, boolean leafOnly){
		if (shape == null) {
			return; // If the given parameter is null, just returns.
		}
		
		// Creates a list if this is not initialized.  
		if (list == null) {
			list = new ArrayList<IShape>(1);
		}
		
		// Adds the leaf shape into the list.
		if (shape instanceof GroupShape) {
			ShapeRange shapes = ((GroupShape) shape).getChildren();
			int size = shapes.size();
			for (int i = 0; i < size; i++) {
				IShape item = shapes.get(i);
				getShapes(list, item, leafOnly);
			}
		} else {
			list.add(shape);
		}
	}

	/**
	 * Enabled only when the base class allows it and a shape is selected.
	 */
	@Override
	public boolean isEnabled() {
		boolean result = super.isEnabled();
		boolean contains = getTargets() != null;
		return result && contains;
	}
}
