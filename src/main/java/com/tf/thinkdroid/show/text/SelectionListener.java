/*
 * Callback interface that receives the new Selection after each change.
 */
package com.tf.thinkdroid.show.text;

public interface SelectionListener {

	void onSelectionChanged(Selection newSelection);

}
