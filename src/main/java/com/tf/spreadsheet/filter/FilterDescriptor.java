/*
 * Contract for anything that supplies a text description of a filter.
 */
package com.tf.spreadsheet.filter;

public abstract interface FilterDescriptor {
	public abstract String getDescription();
}
