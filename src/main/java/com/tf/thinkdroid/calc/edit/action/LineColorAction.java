/*
 * Builds one LineFormat from the chosen color and opacity and sets it on every selected shape that
 * ShapeUtil.canStroke accepts.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.util.ShapeUtil;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.List;

/**
 * 선택된 도형의 선 색을 변경한다.
 */
public final class LineColorAction extends ColorAction {

	/**
	 * Creates an instance of <code>LineColorAction</code>.
	 */
	public LineColorAction(final TFActivity c, final int id) {
		super(c, 2131493582);
	}

	@Override
	protected final void applyColor(MSOColor color, float alpha) {
		LineFormat lineFormat = new LineFormat(false);
		// Any positive alpha gives a solid line with that color and opacity. Zero or a negative
		// alpha turns the line off.
		if (alpha > 0) 
		{
			lineFormat.setLineOn(true);
			lineFormat.setLineFillType(0);			// solid
			lineFormat.setColor(color);
			lineFormat.setOpacity(alpha);
		}
		else 
		{
			lineFormat.setLineOn(false);
		}
		
		List<IShape> selectedShapes = getSelectedShapes();
		// A null selection leaves every shape unchanged.
		if (selectedShapes != null) 
		{
			for (IShape shape : selectedShapes)
			{
				if (ShapeUtil.canStroke(shape)) 
				{
					shape.setLineFormat(lineFormat);
				}
			}
		}
	}

}
