package com.tf.calc.doc.pivot;

/**
 * Settings object that can be enabled, validated and tied to an owner.
 */
public interface PivotSettings {

	/**
	 * Sets the owner marker of this object.
	 * @param marker the owner marker of this object
	 */
	public void setOwnerMarker(PivotMarker marker);

	/**
	 * Enable or disable this object.
	 */
	public void setEnabled(boolean enabled);

	/**
	 * Retrieves the index.
	 */
	public int[] getIndexes();
	
	/**
	 * Check the validation of this settings object.
	 */
	public boolean isValid();
	
	/**
	 * Retrieves the data owner object.
	 */
	public PivotSource2 getOwner();
	
}
