/*
 * Duotone effect storing its color choices in an untyped list that callers read back through an
 * iterator.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

public class DrawingMLCTDuotoneEffect extends DrawingMLObject {

	public ArrayList _EG_ColorChoices = new ArrayList();

	/**
	 * @return the egColorChoices
	 */
	public Iterator iterateColorChoices() {
		return _EG_ColorChoices.iterator();
	}
}
