/*
 * Applies a fill color to the target shapes. isEnabled requires at least one target that can take
 * a fill. changeColorFormat writes one fill to each such shape and reports the resulting color
 * through the extras. getColorValue reports the color the shapes share, or black when they differ
 * or the action is disabled.
 */
package com.tf.thinkdroid.write.editor.action;

import android.graphics.Color;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.util.ShapeTypeUtils;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.drawing.util.TypeConverter;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.write.model.util.AndroidModelActionUtils;

import java.util.List;

/**
 * 
 * An action which performs changing shape fill color.
 */
public class FormatShapeFillColor extends AbstractFormatShapeColor {

	public FormatShapeFillColor(WriteEditorActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	public boolean isEnabled() {
		final boolean enabled = super.isEnabled();
		
		boolean available = false;
		final List<IShape> targets = getTargets();
		
		// A null target list disables the action whatever the superclass reports.
		if (targets != null) {
			
			for (IShape shape : targets) {
				if (ShapeTypeUtils.canHaveFill(shape)) {
					available = true;
					break;
				}
			}
			return enabled && available;
		}
		
		return false;
	}
	
	@Override
	protected boolean changeColorFormat(List<IShape> srcShapes, MSOColor fillColor, float opacity, TFAction.Extras extras) {
		
		// set shapes that can have a fill format.
		final FillFormat fill = FillFormat.create$(false);
		
		// Any positive opacity yields a filled format with the given color and opacity; zero or
		// negative opacity removes the fill.
		if (opacity > 0) {
		
			fill.setFilled(true);
			fill.setType(0);
			fill.setColor(fillColor);
			fill.setOpacity(opacity);
		}
		
		else {
			fill.setFilled(false);
		}
		
		boolean isShapeColorChanged = false;
		
		int newValue = 0;
		
		for (final IShape shape : srcShapes) {
			
			if (ShapeTypeUtils.canHaveFill(shape)) {
				
				// Shapes that already have a defined fill format receive the shared instance, and
				// the rest each get their own copy.
				if (AndroidModelActionUtils.ShapeUtil_IsDefinedFillFormat(shape)) {
					shape.setFillFormat(fill);
				} else {
					shape.setFillFormat((FillFormat) fill.copyFormat());
				}
				
				// newValue is overwritten for each shape, so the extras end up with the value
				// converted for the last fillable shape, or 0 when unfilled.
				if (fill.isFilled()) {
					newValue = TypeConverter.convert(fill.getColor(), fill.getOpacity(), shape);
				}
				
				else {
					newValue = 0;
				}
				isShapeColorChanged = true;
			}
		}
		
		if (isShapeColorChanged) {
			setExtraNewValue(extras, newValue);
		}
		
		return isShapeColorChanged;
	}

	@Override
	protected int getSchemeIndexForAutomaticColor() {
		return 4;
	}

	@Override
	protected int getColorValue(List<IShape> srcShapes) {
		
		if (!isEnabled()) {
			return Color.BLACK;
		}
		

		if (srcShapes != null && !srcShapes.isEmpty()) {
			
			IShape shape = srcShapes.get(0);
			
			FillFormat fill = shape.getFillFormat();
			BlipFormat blip = shape.getBlipFormat();
			// The first shape sets the reference color; getColor(false) is used instead of
			// getColor() when its blip has a non-zero image index.
			int ind = blip.getImageIndex(); 
			
			MSOColor color;
			
			if (ind == 0)
			{
				color = fill.getColor();
			} else {
				color = fill.getColor(false);
			}
				
			
			if (color == null) {
				return 0;
			}
			
			int colorValue = color.getValue();
			
			final int TEXT_MAX_SIZE = srcShapes.size();

			// Every other shape must have the same color value, and a mismatch or missing color
			// gives black. The result is converted with the last shape's opacity, or is 0 if that
			// shape is unfilled.
			for (int ix = 1; ix < TEXT_MAX_SIZE; ix++) {
				shape = srcShapes.get(ix);
				fill = shape.getFillFormat();
				color = fill.getColor();

				if (color == null || colorValue != color.getValue()) {
					return Color.BLACK;
				}
			}
			
			return fill.isFilled() ? TypeConverter.convert(color, fill.getOpacity(), shape) : 0;
		}
		
		return Color.BLACK;
	}
}
