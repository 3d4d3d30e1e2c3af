package com.tf.common.imageutil.mf;

/**
 * Thrown when metafile data can not be read: a bad header, a record that runs past its size or
 * past the end of the data.
 */
public class InvalidMetaFileException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InvalidMetaFileException(String message) {
		super(message);
	}
}
