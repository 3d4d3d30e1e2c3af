package com.tf.thinkdroid.spopup.v2;

import android.view.View;

/**
 * {@linkplain Component} component should be implemented to serve the popup framework component(s).
 */
public interface Component extends ComponentStateListener {
	
	/**
	 * Layout component
	 */
	void layout();
	
	/**
	 * Layout released and component layout should be relayout. e.g. component's view attached another container.
	 */
	void releaseLayout();
	
	/**
	 * Check the component has been layout
	 * @return <code>true</code> if this component is layout, or <code>false</code> if not
	 */
	boolean isLayouted();
	
	/**
	 * Check the component's enabled state
	 * @return <code>true</code> if this component is enabled, or <code>false</code> if not
	 */
	boolean isEnabled();
	
	/**
	 * Check the component's selected state
	 * @return <code>true</code> if this component is selected, or <code>false</code> if not
	 */
	boolean isSelected();
	
	/**
	 * Returns the selected object; for Boolean selection, setSelected(Object) routes to the
	 * boolean state instead.
	 */
	Object getSelected();
	
	int getVisibility();
	
	/**
	 * Set the current enabled state of this component
	 * @param enabled <code>true</code> to set it enabled, <code>false</code> to set it disabled
	 */
	void setEnabled(boolean enabled);
	
	/**
	 * Set the currently selected state of this component
	 * @param selected <code>true</code> to set it selected, <code>false</code> to set it de-selected
	 */
	void setSelected(boolean selected);
	
	/**
	 * A Boolean argument sets the selected state, and anything else is stored as the selected
	 * object.
	 */
	void setSelected(Object selectedObject);
	
	void setVisibility(int visibility);
	
	/**
	 * Set id
	 * @param id The component id to be set
	 */
	void setId(int id);
	
	/**
	 * Get id
	 * @return The component id
	 */
	int getId();
	
	/**
	 * Get the action id of this component
	 * @return action id
	 */
	int getActionId();
	
	/**
	 * Get content view of this component
	 * @return the content view
	 */
	View getView();
}
