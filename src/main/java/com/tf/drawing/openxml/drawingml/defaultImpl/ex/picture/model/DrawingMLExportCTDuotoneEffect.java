/*
 * Produces the two colour choices of a duotone effect. Each choice is built by the context's
 * picture factory and given the same shape.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDuotoneEffect;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <b>CT_DuotoneEffect (Duotone)</b>
 * <p>
 * @see DrawingMLCTDuotoneEffect
 */
public class DrawingMLExportCTDuotoneEffect extends DrawingMLCTDuotoneEffect {
	MSOColor foreColor = null, secondColor = null;
	IShape shape = null;
	protected PictureBundle context = null;

	public DrawingMLExportCTDuotoneEffect(PictureBundle context) {
		this.context = context;
	}

	/*-------------------------------------------------------------
	 public method
	 -------------------------------------------------------------*/
	@Override
	public final Iterator iterateColorChoices() {
		// The second colour is added before the fore colour, so iteration yields secondColor and
		// then foreColor. A new list and new colour choices are made on every call, and
		// context.picture must be non-null.
		ArrayList list = new ArrayList();
		DrawingMLExportEGColorChoice eg1 = context.picture.createEGColorChoice(context);
		eg1.setColor(secondColor);
		eg1.setShape(shape);

		list.add(eg1);

		DrawingMLExportEGColorChoice eg2 = context.picture.createEGColorChoice(context);
		eg2.setColor(foreColor);
		eg2.setShape(shape);

		list.add(eg2);

		return list.iterator();
	}
}
