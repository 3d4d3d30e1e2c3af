/*
 * Reports a byte type code; GETPIVOTDATA compares it with the table state.
 */
package com.tf.calc.doc.pivot;

public interface PivotTyped {
	public byte getType();
}
