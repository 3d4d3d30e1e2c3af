/*
 * Enables and applies three outline-width actions on the selected shapes: a width picker, a
 * one-step thinner and a one-step thicker, plus a group entry that is only checked for enablement.
 * onPrepareActionState reports the current width to the picker as a string. selectionToData parses
 * the chosen string to a Float, and changeFormat picks one of three per-shape routines by action
 * ID. doIt clears the chosen value for the step actions, hands over to the base class, then
 * redraws the selection tracker.
 */
package com.tf.thinkdroid.write.editor.action;

import com.lordedor.pansy3d.R;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.util.ShapeTypeUtils;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.editor.AndroidEditorRootView;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.write.model.util.AndroidModelActionUtils;

import java.util.List;

public class FormatShapeLineWidth extends AbstractFormatShape<Float, String> {
	/**
	 * Size of one thinner or thicker step; a width of 1.0 becomes 0.75 after thinner or 1.25 after
	 * thicker.
	 */
	private final double DEGREE = 0.25;
	/**
	 * Together with MIN_WIDTH, these bounds disable the stepping actions: thinner once the width
	 * is no longer above 0, thicker once it reaches 32.
	 */
	private final double MAX_WIDTH = 32.0;
	private final double MIN_WIDTH = 0.0;

	public FormatShapeLineWidth(WriteEditorActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	public void onPrepareActionState() {
		// Only the picker item shows a value; the step and group items keep no selection.
		if (getActionID() == R.id.write_action_format_shape_line_width) {
			IShape[] targets = getTargetsArray();

			String value = AndroidModelActionUtils.FormatShapeLineWidth_OnPrepareToolbarItem_GetValue(targets);

			setSelectedObject(value);
		}
	}

	@Override
	public boolean isEnabled() {
		boolean isEnable = super.isEnabled();
		boolean enable = false;

		int id = getActionID();

		IShape[] targets = getTargetsArray();

		// enable starts true and any shape without a line format or without a stroke clears it
		// while the loop goes on, but a shape with no line color ends the check at once with
		// false.
		if (targets != null) {
			enable = true;
			for (IShape shape : targets) {
				LineFormat lineFormat = shape.getLineFormat();

				if (lineFormat == null) {
					enable = false;
					continue;
				}

				BlipFormat blipFormat = shape.getBlipFormat();
				MSOColor color;

				// Shapes with image index 0 use the plain color getter, others the getColor(false)
				// variant.
				if (0 == blipFormat.getImageIndex()) {
					color = lineFormat.getColor();

				} else {
					color = lineFormat.getColor(false);
				}

				if (color == null) {
					return false;
				}

				boolean isStroke = lineFormat.isStroked();
				if (!isStroke || color == null) {
					enable = false;
					continue;
				}

			}

			// The targets' width is compared against the bounds below, so with a width of 32
			// thicker is off and with 0 thinner is off.
			Double value = AndroidModelActionUtils.FormatShapeLineWidth_IsEnable_GetLineWidth(targets);

			if (id == R.id.write_action_format_shape_line_width_group) {
				enable = enable;
			} else if (id == R.id.write_action_format_shape_line_width_thinner) {
				if (value > MIN_WIDTH) {
					enable = enable;
				} else {
					enable = false;
				}
			} else if (id == R.id.write_action_format_shape_line_width) {
				enable = enable;
			} else if (id == R.id.write_action_format_shape_line_width_thicker) {
				if (value < MAX_WIDTH) {
					enable = enable;
				} else {
					enable = false;
				}
			} else {
				// Any action ID not handled here is disabled.
				enable = false;
			}

			enable = isEnable && enable;
		}

		// Stays false when there are no targets.
		return enable;
	}

	@Override
	protected void doIt(TFAction.Extras extras) {
		int id = getActionID();
		// The empty string makes selectionToData return null, because parsing throws, so the steps
		// work from each shape's own width rather than a picked value.
		if (id == R.id.write_action_format_shape_line_width_thinner || id == R.id.write_action_format_shape_line_width_thicker) {
			setExtraSelected(extras, "");
		}

		super.doIt(extras);

		WriteEditorActivity editor = getActivity();
		AndroidEditorRootView androidEditorRootView = editor.getRootView();
		androidEditorRootView.getTrackerView().invalidateTracker();
	}

	@Override
	protected Float selectionToData(String selection) {
		Float data = null;

		if (selection != null) {
			try {
				// A non-numeric selection gives null, and changeFormat_width then changes nothing.
				data = Float.parseFloat(selection);
			} catch (NumberFormatException e) {
				data = null;
			}
		}

		return data;
	}

	@Override
	protected boolean changeFormat(List<IShape> targets, Float data, TFAction.Extras extras) {
		boolean result = false;

		int id = getActionID();

		// Unknown IDs leave result false, so no change is reported.
		if (id == R.id.write_action_format_shape_line_width_thinner) {
			result = changeFormat_width_thinner(targets, data, extras);

		} else if (id == R.id.write_action_format_shape_line_width) {
			result = changeFormat_width(targets, data, extras);

		} else if (id == R.id.write_action_format_shape_line_width_thicker) {
			result = changeFormat_width_thicker(targets, data, extras);
		}

		return result;
	}

	protected boolean changeFormat_width_thicker(List<IShape> targets, Float data, TFAction.Extras extras) {
		boolean result = false;

		if (targets != null && !targets.isEmpty()) {
			for (Object object : targets) {
				IShape shape = (IShape) object;

				// The previous result is passed in and the returned value kept, so the helper
				// decides how each shape's outcome combines with earlier ones.
				result = AndroidModelActionUtils.FormatShapeLineWidth_ChangeFormat_Width_Thicker_StrokeCheck(result, shape, MAX_WIDTH, DEGREE);

			}
		}

		return result;
	}

	protected boolean changeFormat_width_thinner(List<IShape> targets, Float value, TFAction.Extras extras) {
		boolean result = false;

		if (targets != null && !targets.isEmpty()) {
			Double width = MIN_WIDTH;
			for (Object object : targets) {
				IShape shape = (IShape) object;

				// Shapes that cannot have a stroke, or are not stroked, are skipped untouched.
				if (ShapeTypeUtils.canHaveStroke(shape)) {
					LineFormat lineFormat = shape.getLineFormat();
					if (lineFormat.isStroked()) {

						width = AndroidModelActionUtils.ShapeUtil_LineFormat_getWidth(lineFormat);

						// Only widths above zero are reduced, e.g. 0.5 becomes 0.25 while 0 stays
						// 0.
						if (width > MIN_WIDTH) {
							width = width - DEGREE;
						}

						// A constant format is copied first so setWidth changes only this shape's
						// copy.
						if (lineFormat.isConstant()) {
							lineFormat = (LineFormat) lineFormat.copyFormat();
						}

						lineFormat.setWidth(width);
						shape.setLineFormat(lineFormat);

						result = true;
					}

				}
			}
		}

		return result;
	}

	protected boolean changeFormat_width(List<IShape> targets, Float data, TFAction.Extras extras) {
		boolean result = false;

		if (targets != null && !targets.isEmpty() && data != null) {
			LineFormat line = LineFormat.create$();
			line.setStroked(true);
			line.setWidth(data);

			for (Object object2 : targets) {
				IShape shape = (IShape) object2;

				if (ShapeTypeUtils.canHaveStroke(shape)) {
					// Shapes for which the helper reports a defined line format receive the one
					// shared format built above; the others each get their own copy.
					if (AndroidModelActionUtils.ShapeUtil_IsDefinedLineFormat(shape)) {
						shape.setLineFormat(line);

					} else {
						LineFormat lf = (LineFormat) line.copyFormat();
						shape.setLineFormat(lf);
					}

					result = true;
				}
			}
		}

		return result;
	}
}
