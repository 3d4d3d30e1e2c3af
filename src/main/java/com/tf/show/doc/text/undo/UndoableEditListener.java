package com.tf.show.doc.text.undo;

import com.tf.show.doc.text.AbstractDocument;

/**
 * Records the changes of the texts it is added to (to undo them).
 */
public interface UndoableEditListener {

	/** The listener has been added to the document, whose later changes it records. */
	default void listenTo(AbstractDocument doc) {
	}
}
