/*
 * Sets the line color of the selected shapes and reports the color the shapes currently share. The
 * base class supplies the targets and calls the hooks here; this class decides which shapes count
 * as stroked, writes a new line format, and reduces several shapes to one color value.
 */
package com.tf.thinkdroid.write.editor.action;

import android.graphics.Color;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.util.DrawingUtil;
import com.tf.drawing.util.ShapeTypeUtils;
import com.tf.thinkdroid.drawing.util.TypeConverter;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.write.model.util.AndroidModelActionUtils;

import java.util.List;

public class FormatShapeLineColor extends AbstractFormatShapeColor {
	
	public FormatShapeLineColor(WriteEditorActivity activity, int actionID) {
		super(activity, actionID);
	}
	
	/**
	 * A shape counts when it reports stroke support, or its line is stroked and has a color, and
	 * it is not a reflection; one such shape is enough.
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
					MSOColor color = lineFormat.getColor();
					boolean hasStroke = shape.isStrokeOK() || (lineFormat.isStroked() && color != null);
					
					boolean isReflection = DrawingUtil.isReflectioned(shape);
					if (hasStroke && !isReflection) {
						contains = true;
						break;
					}	
				}
			}
		}
		
		return result && contains;
	}
	
	@Override
	protected boolean changeColorFormat(List<IShape> list, MSOColor msoColor, float alpha,
			Extras extras) {
		// A zero or negative alpha makes the line unstroked instead of giving it a fully
		// transparent color.
		LineFormat lineFormat = LineFormat.create$(false);
		
		if (alpha > 0) {
			lineFormat.setStroked(true);
			lineFormat.setType(0);
			lineFormat.setColor(msoColor);
			lineFormat.setOpacity(alpha);
		} else {
			lineFormat.setStroked(false);
		}

		int newValue = 0;
		boolean isChangeColor = false;
		// Shapes that cannot have a stroke are skipped. When several shapes change, the new value
		// stored in the extras comes from the last one changed.
		for (IShape shape : list) {
			
			if (ShapeTypeUtils.canHaveStroke(shape)) {
				if (AndroidModelActionUtils.ShapeUtil_IsDefinedLineFormat(shape)) {
					shape.setLineFormat(lineFormat);
				} else {
					shape.setLineFormat((LineFormat)lineFormat.copyFormat());
				}
				
				if (lineFormat.isStroked()) {
					// An unstroked line is reported as 0, the same value as Color.TRANSPARENT.
					newValue = TypeConverter.convert(lineFormat.getColor(), lineFormat.getOpacity(), shape);
				} else {
					newValue = 0;	// TRANSPARENT
				}
				
				isChangeColor = true;
			}
		}
		
		if (isChangeColor) {
			setExtraNewValue(extras, newValue);
		}
		
		return isChangeColor;
	}
	
	@Override
	protected int getSchemeIndexForAutomaticColor() {
		return 1;
	}
	
	/**
	 * Black is the fallback for a null or empty list and for shapes whose colors differ; a first
	 * shape with no line color gives transparent.
	 */
	@Override
	protected int getColorValue(List<IShape> list) {
		int result = Color.BLACK;	// BLACK (an automatic color)
		
		if (list == null) {
			return result;
		}
		
		if (list.isEmpty()) {
			return result;
		}
		
		IShape shape = list.get(0);
		LineFormat lineFormat = shape.getLineFormat();
		BlipFormat blipFormat = shape.getBlipFormat();
		MSOColor color;
		
		// A shape whose image index is 0 uses getColor(); any other shape uses getColor(false).
		if (blipFormat.getImageIndex() == 0) {
			color = lineFormat.getColor();
		} else {
			color = lineFormat.getColor(false);
		}
		if (color == null) {
			return Color.TRANSPARENT;	// TRANSPARENT
		}

		result = color.getValue();
		
		int size = list.size();
		// Only the raw color values are compared. For example, two red lines return the converted
		// red, but a red and a blue line return black.
		for (int i = 1; i < size; i++) {
			shape = list.get(i);
			lineFormat = shape.getLineFormat();
			color = lineFormat.getColor();
			
			if (color == null || result != color.getValue()) {
				return Color.BLACK;	// BLACK (an automatic color).
			}
		}	
		
		// The final value uses the stroke state, opacity and shape of the last shape in the list,
		// not the first.
		if (lineFormat.isStroked()) {
			result = TypeConverter.convert(color, lineFormat.getOpacity(), shape);
		} else {
			result = 0;	// TRANSPARENT
		}
		
		return result;
	}
}
