package com.tf.thinkdroid.spopup.v2;

import android.view.View;

/**
 * Holds component state without a view. Enabled and visible are the defaults.
 */
public final class ComponentModel {
	protected boolean selected = false;
	protected boolean enabled = true;
	protected Object selectedObject = null;
	protected int visibility = View.VISIBLE;

	/**
	 * Set the currently selected state of this component
	 * 
	 * @param selected
	 *        <code>true</code> to set it selected, <code>false</code> to set it
	 *        de-selected
	 */
	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Check the component's selected state
	 * 
	 * @return <code>true</code> if this component is selected, or
	 *         <code>false</code> if not
	 */
	public final Boolean isSelected() {
		// The boolean is boxed on return; callers unbox it with booleanValue.
		return this.selected;
	}

	/**
	 * Set the current enabled state of this component
	 * 
	 * @param enabled
	 *        <code>true</code> to set it enabled, <code>false</code> to set it
	 *        disabled
	 */
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Check the component's enabled state
	 * 
	 * @return <code>true</code> if this component is enabled, or
	 *         <code>false</code> if not
	 */
	public final Boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * Set the current selected object
	 * 
	 * @param selectedObject
	 *        the selected object
	 */
	public final void setSelectedObject(Object selectedObject) {
		this.selectedObject = selectedObject;
	}

	/**
	 * Get the currently selected object of this component
	 * 
	 * @return the currently selected object
	 */
	public final Object getSelectedObject() {
		return this.selectedObject;
	}

	/**
	 * Set the current visibility of this component
	 * 
	 * @param visibility
	 *        the visibility
	 */
	public final void setVisibility(int visibility) {
		this.visibility = visibility;
	}

	/**
	 * Get the component's visibility
	 * 
	 * @return the visibility
	 */
	public final int getVisibility() {
		return this.visibility;
	}
}
