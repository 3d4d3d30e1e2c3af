package com.tf.drawing;

public interface DrawingContext {
	/**
	 * Picture table for the whole drawing.
	 */
	public PictureStore getPictureTable();
	public IShape getRootShape();
	public DrawingIDMap getIDMap();
}
