/*
 * Borders subtype made by create$ and passed to ParagraphProperties.setBorder, with
 * PARABORDER_COUNT fixed at 5.
 */
package com.tf.write.model.struct;

public class ParaBorder extends Borders
{
	public static final int PARABORDER_COUNT = 5;

	protected ParaBorder() {}

	public static native ParaBorder create$();
}
