package com.tf.ni;

/**
 * A document held by the native engine, known to it by its type and id.
 */
public interface NativeDocument {

	int getDocType();

	int getDocId();
}
