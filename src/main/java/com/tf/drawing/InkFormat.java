/*
 * Format subclass that adds nothing beyond a protected constructor.
 */
package com.tf.drawing;

public class InkFormat extends Format {
	protected InkFormat() {}
}
