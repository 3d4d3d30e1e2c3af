package com.tf.drawing;

import java.util.EventObject;

/**
 * Tells that a property of a shape (the source) changed: its key, the old value (null when it
 * was not set) and the new value (null when it was removed).
 */
public class DrawingModelEvent extends EventObject {

	private static final long serialVersionUID = 5139424474829520137L;

	public final IShape.Key key;
	public final Object oldValue;
	public final Object newValue;

	public DrawingModelEvent(Object source, IShape.Key key, Object oldValue, Object newValue) {
		super(source);
		this.key = key;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}
}
