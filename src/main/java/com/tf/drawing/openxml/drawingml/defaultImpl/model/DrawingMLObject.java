package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.io.Serializable;

/**
 * The base of the DrawingML model objects (the CT_ and EG_ classes of this package).
 */
public abstract class DrawingMLObject implements Serializable {
	private static final long serialVersionUID = 1L;
}
