package com.tf.thinkdroid.common.widget;

/**
 * Holds the state (selected, enabled, visibility) of action bar and popup items by action id.
 */
public interface IItemStateContainer {
	void setSelected(int actionId, boolean b);

	void setSelected(int actionId, Object obj);

	void setEnabled(int actionId, boolean b);

	void setItemVisibility(int actionId, int visibility);

	Boolean isSelected(int actionId);

	Boolean isEnabled(int actionId);

	Object getSelected(int actionId);

	int getItemVisibility(int actionId);
}
