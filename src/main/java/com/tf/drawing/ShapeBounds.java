package com.tf.drawing;

import java.io.Serializable;

/**
 * Bounds of a shape in the drawing model: absolute ({@link RectangularBounds}), relative to the
 * group it is in ({@link ChildBounds}), or anchored by the client (a sheet's cells).
 */
public interface ShapeBounds extends IClientBounds, Cloneable, Serializable {
	Object clone();
}
