/*
 * Pairs a text label with an integer count in public fields.
 */
package com.tf.calc.doc;

public final class NamedCount
{
	public String label;
	public int count;
}
