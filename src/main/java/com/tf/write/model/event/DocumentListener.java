package com.tf.write.model.event;

/**
 * Marker interface for document listeners; see DocumentListenerAdapter.
 */
public interface DocumentListener {
}
