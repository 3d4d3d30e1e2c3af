package com.tf.thinkdroid.spopup.v2;

/**
 * ValueListener
 * <br/><br/>
 * The interface for values response for popup components<br/>
 */
public interface ValueListener extends PopupEventListener {

	/**
	 * Receives the new value and the id of its source.
	 */
	public void onValueChanged(Object v, int id);
}
