package com.tf.write.filter;

/**
 * Thrown when the content handed to an importer is not of the format it reads.
 */
public class InvalidFormatException extends Exception {

	public InvalidFormatException(String message) {
		super(message);
	}
}
