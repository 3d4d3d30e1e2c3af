/*
 * Maps each line-end menu action to start and end arrowhead values, applies them to the selected
 * shapes, and marks the button that matches the selected shape. doIt records this instance's
 * action ID as the selection, selectionToData turns the ID into the arrowhead pair, and
 * changeFormat writes it. onPrepareActionState compares the same pair with the target shape's line
 * to set the button state.
 */
package com.tf.thinkdroid.write.editor.action;

import android.view.View;

import com.lordedor.pansy3d.R;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.util.ShapeTypeUtils;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.thinkdroid.write.editor.WriteTrackerView;
import com.tf.write.model.util.AndroidModelActionUtils;

import java.util.List;

public class FormatShapeLineEnd extends AbstractFormatShape<int[], Integer>{
	
	public FormatShapeLineEnd(WriteEditorActivity activity, int actionID) {
		super(activity, actionID);
	}
	
	// For updating tool button state.
	public void onPrepareActionState() {
		// With no tracker or no target shape the button is shown unselected.
		boolean isState = false;
		WriteEditorActivity activity = getActivity();
		WriteTrackerView trackerView = activity.getRootView().getTrackerView();
		
		if (trackerView != null) {
			IShape shape = trackerView.getTargetShape();
			if (shape != null) {
				isState = isSelectedLineEnd(shape);
			}
		}
		
		setSelected(isState);
	}
	
	/**
	 * Here currentEnd holds the shape's arrowheads and targetEnd the action's pair; both start and
	 * end must match.
	 */
	private boolean isSelectedLineEnd(IShape targetShape) {
		boolean isSelectedEnd = false;
		
		LineFormat lineFormat = targetShape.getLineFormat();
		if (lineFormat == null) {
			return isSelectedEnd;
		}
		int[] currentEnd = new int[2];
		currentEnd[0] = lineFormat.getStartArrowHead();
		currentEnd[1] = lineFormat.getEndArrowHead();
		
		int[] targetEnd = selectionToData(getActionID());
		
		if (targetEnd != null && currentEnd[0] == targetEnd[0] && currentEnd[1] == targetEnd[1]) {
			isSelectedEnd = true;
		}
		
		return isSelectedEnd;
	}
	
	@Override
	public void onClick(View v) {
		Extras extras = new Extras();
		// Picking an arrow style closes the popup.
		setExtraClosePopup(extras, true);
		
		action(extras);
	}
	
	@Override
	protected void doIt(Extras extras) {
		// Stores this button's action ID as the selection before the base class runs.
		Integer selectionID = new Integer(getActionID());
		setExtraSelected(extras, selectionID);
		
		super.doIt(extras);
	}
	
	/**
	 * Only shapes that can carry arrows are checked, and one of them must have a stroked line with
	 * a color; shapes without a line format are skipped.
	 */
	@Override
	public boolean isEnabled() {
		boolean result = super.isEnabled();
		boolean contains = false;

		List<IShape> shapes = getTargets();
		if (shapes != null) {
			for (IShape shape : shapes) {
				if (ShapeTypeUtils.canHaveArrow(shape)) {
					LineFormat lineFormat = shape.getLineFormat();
					
					if (lineFormat == null) {
						continue;
					}
					
					MSOColor color = lineFormat.getColor();
					if (lineFormat.isStroked() && color != null) {
						contains = true;
						break;
					}
				}
			}
		}
		
		return result && contains;
	}
	
	/**
	 * The first value is the start arrowhead and the second the end arrowhead. For example,
	 * style_02 gives 0 and 5, and style_04 gives 5 at both ends. An unknown ID gives null, and a
	 * null value gives 0 and 0.
	 */
	protected int[] selectionToData(Integer value) {
		int[] result = new int[2];
		
		if (value != null) {
			int action = value.intValue();
			if (action == R.id.write_action_format_shape_line_end_style_01) {
				result[0] = 0;
				result[1] = 0;
			} else if (action == R.id.write_action_format_shape_line_end_style_02) {
				result[0] = 0;
				result[1] = 5;
			} else if (action == R.id.write_action_format_shape_line_end_style_03) {
				result[0] = 5;
				result[1] = 0;
			} else if (action == R.id.write_action_format_shape_line_end_style_04) {
				result[0] = 5;
				result[1] = 5;
			} else if (action == R.id.write_action_format_shape_line_end_style_05) {
				result[0] = 0;
				result[1] = 1;
			} else if (action == R.id.write_action_format_shape_line_end_style_06) {
				result[0] = 1;
				result[1] = 0;
			} else if (action == R.id.write_action_format_shape_line_end_style_07) {
				result[0] = 1;
				result[1] = 1;
			} else if (action == R.id.write_action_format_shape_line_end_style_08) {
				result[0] = 3;
				result[1] = 1;
			} else if (action == R.id.write_action_format_shape_line_end_style_09) {
				result[0] = 4;
				result[1] = 1;
			} else if (action == R.id.write_action_format_shape_line_end_style_10) {
				result[0] = 3;
				result[1] = 3;
			} else if (action == R.id.write_action_format_shape_line_end_style_11) {
				result[0] = 4;
				result[1] = 4;
			} else {
				result = null;
			}
		}
		
		return result;
	}
	
	/**
	 * Needs a non-empty list and at least two data entries. The new format sets only stroke and
	 * the two arrowheads, and only shapes that can carry arrows change. The data array is stored
	 * as the new value.
	 */
	@Override
	protected boolean changeFormat(List<IShape> list, int[] data, Extras extras) {
		boolean isChangeFormat = false;
		
		if (list != null && !list.isEmpty() && data != null && data.length > 1) {
			LineFormat lineFormat = LineFormat.create$();
			lineFormat.setStroked(true);
			lineFormat.setStartArrowHead(data[0]);
			lineFormat.setEndArrowHead(data[1]);
			
			for (IShape shape : list) {
				if (ShapeTypeUtils.canHaveArrow(shape)) {
					// When the helper reports true the shared format object is set; otherwise each
					// shape gets its own copy.
					if (AndroidModelActionUtils.ShapeUtil_IsDefinedLineFormat(shape)) {
						shape.setLineFormat(lineFormat);
					} else {
						shape.setLineFormat((LineFormat)lineFormat.copyFormat());
					}
					
					isChangeFormat = true;
				}
			}
			
			if (isChangeFormat) {
				setExtraNewValue(extras, data);
			}
		}
		
		return isChangeFormat;
	}
}
