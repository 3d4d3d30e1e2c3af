package com.tf.drawing;

import java.io.Serializable;

/**
 * A named value of a preset geometry, such as the adjust value "adj1" of a text warp.
 */
public class ShapeGuide implements Serializable {

	private static final long serialVersionUID = -2178611367416106011L;

	public String name;
	public long value;

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
