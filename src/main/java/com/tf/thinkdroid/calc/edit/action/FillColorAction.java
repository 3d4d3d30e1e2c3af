/*
 * Builds one FillFormat from the chosen color and opacity and sets it on every selected shape that
 * ShapeUtil.canFill accepts.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.util.ShapeUtil;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.List;

/**
 * 선택된 도형의 채우기 색을 변경한다.
 */
public final class FillColorAction extends ColorAction {

	/**
	 * Creates an instance of <code>FillColorAction</code>.
	 */
	public FillColorAction(final TFActivity c, final int id) {
		super(c, 2131493581);
	}

	@Override
	protected final void applyColor(MSOColor color, float alpha) {
		FillFormat fillFormat = new FillFormat(false);
		// Any positive alpha gives a solid fill with that color and opacity. Zero or a negative
		// alpha turns the fill off, and the color is not used.
		if (alpha > 0) 
		{
			fillFormat.setFilled(true);
			fillFormat.setFillType(0);		// solid
			fillFormat.setColor(color);
			fillFormat.setOpacity(alpha);
		}
		else 
		{
			fillFormat.setFilled(false);
		}
		
		List<IShape> selectedShapes = getSelectedShapes();
		// A null selection leaves every shape unchanged.
		if (selectedShapes != null) 
		{
			for (IShape shape : selectedShapes) 
			{
				if (ShapeUtil.canFill(shape)) 
				{
					shape.setFillFormat(fillFormat);
				}
			}
		}
	}

}
