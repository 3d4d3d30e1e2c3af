package com.tf.drawing;

/**
 * Callback for listeners that react to a typeface name change.
 */
public interface ITypefaceChangeListener {

	/**
	 * Called when a typeface is changed
	 * @param typefaceName String is changed Typefacename
	 */
	public void typefaceChanged(String typefaceName);
}
