package com.tf.thinkdroid.show.event;

import java.util.EventListener;

/**
 * Told when a slide, a shape, the notes or a comment of the document changes.
 */
public interface DocumentChangeListener extends EventListener {

	public void documentChanged(DocumentChangeEvent event);
}
