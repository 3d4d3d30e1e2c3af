package com.tf.drawing.openxml.drawingml.im.taghandlers.base;

import java.io.Serializable;

/**
 * Text content of an element, written as it stands (already valid XML).
 */
public class TextValue implements Serializable {
	private static final long serialVersionUID = 1L;

	public String value;
}
