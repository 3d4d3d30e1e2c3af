package com.tf.show.doc.text.event;

import com.tf.show.doc.text.DocElement2;

/**
 * Implemented by edits that DocumentEvent indexes in its change lookup table.
 */
public interface KeyedEdit {

	/**
	 * Returns the key under which this edit is stored in a change lookup table.
	 *
	 * @return the element this edit is keyed by
	 */
	public DocElement2 getKey();
	
}
