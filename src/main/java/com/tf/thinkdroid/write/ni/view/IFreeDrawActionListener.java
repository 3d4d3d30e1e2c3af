package com.tf.thinkdroid.write.ni.view;

/**
 * Receives notice that the shape list has changed.
 */
public interface IFreeDrawActionListener {
	/**
	 * Called when the list of shapes has changed.
	 */
	void shapeListChanged();
}
