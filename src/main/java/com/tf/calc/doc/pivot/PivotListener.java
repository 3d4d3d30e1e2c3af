/*
 * Accepts pivot values, supports reset, and exposes a ValueList model.
 */
package com.tf.calc.doc.pivot;

public interface PivotListener {
	
	public void addValue(PivotValue v);
	public void reset();
	public ValueList getModel();
}
