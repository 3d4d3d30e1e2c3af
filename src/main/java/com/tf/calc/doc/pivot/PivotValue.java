package com.tf.calc.doc.pivot;

/**
 * Represents a value in a Pivot Table.
 */
public interface PivotValue extends Comparable {
	
	public byte getType();
	
	/**
	 * Retrieves the value object.
	 */
	public Object getValue();
	
	/**
	 * Retrieve a text value.
	 */
	public String getText();
	
	/**
	 * Retrieves whether this value holds a number.
	 */
	public boolean isNumeric();
	
}
