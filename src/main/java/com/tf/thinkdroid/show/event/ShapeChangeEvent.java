/*
 * Records which shapes changed, their container and a change type code.
 */
package com.tf.thinkdroid.show.event;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.ShapeRange;

import java.util.EventObject;

public class ShapeChangeEvent extends EventObject {
	
	public ShapeContext container;
	
	private ShapeRange shapes;
	
	public int type;
	
	public int getType() {
		return type;
	}

	public ShapeChangeEvent(Object source, IShape shape, int type) {
		super(source);
		
		// With a null shape both container and shapes stay null; otherwise the range holds just
		// that shape and the container comes from it.
		if (shape != null) {
			container = (ShapeContext) shape.getContainer();
			shapes = new ShapeRange();
			shapes.add(shape);
		}
	
		this.type = type;
	}

	public ShapeChangeEvent(Object source, ShapeContext container, int type) {
		this(source, container, null, type);
	}

	private ShapeChangeEvent(Object source, ShapeContext container, ShapeRange shapes, int type) {
		super(source);
		this.container = container;
		// The range starts empty here.
		this.shapes = new ShapeRange();
		this.type = type;
	}
	
}
