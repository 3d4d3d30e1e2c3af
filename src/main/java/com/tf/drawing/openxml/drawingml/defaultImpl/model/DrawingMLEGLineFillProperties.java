package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/** 
 * EGLineFillProperties (Line Fill Properties Group)
 *
 * This group specifies the fill properties of a line of the parent drawing object. 
 */
public class DrawingMLEGLineFillProperties extends DrawingMLObject {
	
	/**
	 * Only one line-fill choice is kept: the last setter called wins, and getObject returns null
	 * if none was called.
	 */
	private Object object = null;

	public Object getObject() {
		return object;
	}

	/**
	 * Each of these four setters overwrites the same field, so the setters are mutually exclusive
	 * choices.
	 */
	public void setNoFill(DrawingMLCTNoFillProperties object) {
		this.object = object;
	}

	public void setSolidFill(DrawingMLCTSolidColorFillProperties object) {
		this.object = object;
	}

	public void setGradFill(DrawingMLCTGradientFillProperties object) {
		this.object = object;
	}

	public void setPattFill(DrawingMLCTPatternFillProperties object) {
		this.object = object;
	}
}
