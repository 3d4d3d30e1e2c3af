package com.tf.drawing;

import java.util.EventObject;

/**
 * Tells that a list of shapes (the source) changed: the shape inserted, removed or replaced (for
 * a replace, the old one), its index, and the kind of change: 0 insert, 1 removal, 2 replace.
 */
public class ShapeListChangeEvent extends EventObject {

	private static final long serialVersionUID = -1218567016811883296L;

	public static final int INSERTED = 0;
	public static final int REMOVED = 1;
	public static final int REPLACED = 2;

	public final IShape oldShape;
	public final int index;
	public final int type;

	public ShapeListChangeEvent(Object source, IShape shape, int index, int type) {
		super(source);
		this.oldShape = shape;
		this.index = index;
		this.type = type;
	}
}
