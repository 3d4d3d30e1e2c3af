package com.tf.drawing.vml;

import com.tf.drawing.Argument;

import java.io.Serializable;

/**
 * A point whose coordinates are formula arguments, such as a connection site.
 */
public class ArgumentPoint implements Serializable {

	private static final long serialVersionUID = 4000946331519417434L;

	public Argument x;
	public Argument y;

	public ArgumentPoint(Argument x, Argument y) {
		this.x = x;
		this.y = y;
	}

	public ArgumentPoint(int x, int y) {
		this(new Argument(x), new Argument(y));
	}

	@Override
	public String toString() {
		return x + "," + y;
	}
}
