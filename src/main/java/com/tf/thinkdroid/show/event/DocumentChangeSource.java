package com.tf.thinkdroid.show.event;

/**
 * Tells its {@link DocumentChangeListener}s about the changes of a document.
 */
public interface DocumentChangeSource {

	public void addListener(DocumentChangeListener listener);
}
