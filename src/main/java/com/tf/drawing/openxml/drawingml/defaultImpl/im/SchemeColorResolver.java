package com.tf.drawing.openxml.drawingml.defaultImpl.im;

/**
 * Turns a scheme color name ("accent1", "tx1", ...) into the index an MSO scheme color holds.
 */
public interface SchemeColorResolver {
	int resolve(String schemeColorName);
}
