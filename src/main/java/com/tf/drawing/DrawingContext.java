/*
 * Gives drawing code its picture store, root shape and drawing ID map.
 */
package com.tf.drawing;

public interface DrawingContext {
	public PictureStore getPictureTable();

	/** Same as {@link #getPictureTable()}. */
	default PictureStore getPictureStore() {
		return getPictureTable();
	}
	public IShape getRootShape();
	public DrawingIDMap getIDMap();
}
