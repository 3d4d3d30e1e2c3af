/*
 * Maps each line-dash menu action to a dash style and end cap pair, applies that pair to the
 * selected shapes, and marks the button that matches the selected shape. Each instance is bound to
 * one action ID: doIt puts that ID in the extras as the selection, selectionToData turns an ID
 * into the pair, and changeFormat writes it. onPrepareActionState uses the same mapping to compare
 * the pair with the target shape's current line.
 */
package com.tf.thinkdroid.write.editor.action;

import android.view.View;

import com.lordedor.pansy3d.R;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.util.ShapeTypeUtils;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.thinkdroid.write.editor.WriteTrackerView;
import com.tf.write.model.util.AndroidModelActionUtils;

import java.util.List;

public class FormatShapeLineDash extends AbstractFormatShape<int[], Integer> {
	
	public FormatShapeLineDash(WriteEditorActivity activity, int actionID) {
		super(activity, actionID);
	}
	
	/**
	 * Looks for a stroked line whose color is read the same way as in the line color action; the
	 * scan stops at the first shape with a line format but no line color, even if later shapes
	 * have one.
	 */
	@Override
	public boolean isEnabled() {
		boolean result = super.isEnabled();
		boolean contains = false;
		
		List<IShape> shapes = getTargets();
		if (shapes != null) {
			for (IShape shape : shapes) {
				LineFormat lineFormat = shape.getLineFormat();
				
				if (lineFormat != null) {
					
					// Checks whether there is the line color.
					BlipFormat blipFormat = shape.getBlipFormat();
					MSOColor color;
					if (blipFormat.getImageIndex() == 0) {
						color = lineFormat.getColor();
					} else {
						color = lineFormat.getColor(false);
					}
					if (color == null) {
						break;
					}
					
					if (lineFormat.isStroked() && color != null) {
						contains = true;
						break;
					}
				}
			}
		}
		
		return result && contains;
	}
	
	@Override
	public void onClick(View v) {
		Extras extras = new Extras();
		setExtraClosePopup(extras, true); 
		action(extras);
	}
	
	@Override
	protected void doIt(Extras extras) {
		// The action ID is the selection value that selectionToData later turns into dash data.
		Integer selectionID = new Integer(getActionID());
		setExtraSelected(extras, selectionID);
		
		super.doIt(extras);
	}
	
	// For updating tool button state.
	public void onPrepareActionState() {
		// The button is selected only when a target shape exists and its line matches this
		// action's pair.
		boolean isState = false;
		WriteEditorActivity activity = getActivity();
		WriteTrackerView trackerView = activity.getRootView().getTrackerView();
		
		if (trackerView != null) {
			IShape shape = trackerView.getTargetShape();
			if (shape != null) {
				isState = isSelectedLineDash(shape);
			}
		}
		
		setSelected(isState);
	}
	
	/**
	 * Compares dash style and end cap together; a shape with the right dash but another cap does
	 * not match.
	 */
	private boolean isSelectedLineDash(IShape targetShape) {
		boolean isSelectedDash = false;
		
		LineFormat lineFormat = targetShape.getLineFormat();
		if (lineFormat == null) {
			return isSelectedDash;
		}
		int[] targetDash = new int[2];
		targetDash[0] = lineFormat.getDashStyle();
		targetDash[1] = lineFormat.getEndCapStyle();
		
		int[] currentDash = selectionToData(getActionID());
		
		if (currentDash != null && targetDash[0] == currentDash[0] && targetDash[1] == currentDash[1]) {
			isSelectedDash = true;
		}
		
		return isSelectedDash;
	}
	
	/**
	 * Returns a pair of dash style and end cap. For example, the dash action gives 6 and 2, and
	 * round dot gives 2 and 0. An unknown ID gives null, and a null value gives 0 and 0.
	 */
	protected int[] selectionToData(Integer value) {
		int result[] = new int[2];
		
		if (value != null) {
			int action = value.intValue();
			if (action == R.id.write_action_format_shape_line_dash_solid) {
				result[0] = 0;
				result[1] = 2;
			} else if (action == R.id.write_action_format_shape_line_dash_round_dot) {
				result[0] = 2;
				result[1] = 0;
			} else if (action == R.id.write_action_format_shape_line_dash_square_dot) {
				result[0] = 2;
				result[1] = 2;
			} else if (action == R.id.write_action_format_shape_line_dash_dash) {
				result[0] = 6;
				result[1] = 2;
			} else if (action == R.id.write_action_format_shape_line_dash_dash_dot) {
				result[0] = 8;
				result[1] = 2;
			} else if (action == R.id.write_action_format_shape_line_dash_long_dash) {
				result[0] = 7;
				result[1] = 2;
			} else if (action == R.id.write_action_format_shape_line_dash_long_dash_dot) {
				result[0] = 9;
				result[1] = 2;
			} else if (action == R.id.write_action_format_shape_line_dash_long_dash_dot_dot) {
				result[0] = 10;
				result[1] = 2;
			} else {
				result = null;
			}
		}
		
		return result;
	}

	/**
	 * Needs a non-empty list and at least two data entries. The new format sets only stroke, dash
	 * style and end cap, and only shapes that can have a stroke are changed. The data array itself
	 * is stored as the new value.
	 */
	@Override
	protected boolean changeFormat(List<IShape> list, int[] data, Extras extras) {
		boolean isChangeFormat = false;
		
		if (list != null && !list.isEmpty() && data != null && data.length > 1) {
			LineFormat lineFormat = LineFormat.create$();
			lineFormat.setStroked(true);
			lineFormat.setDashStyle(data[0]);
			lineFormat.setEndCapStyle(data[1]);
			
			for (IShape shape : list) {
				if (ShapeTypeUtils.canHaveStroke(shape)) {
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
