/*
 * Sets an item's value, data, checked state or visibility by its id; ActionBarController extends
 * it.
 */
package com.tf.thinkdroid.common.widget;

public interface ItemPropertySetter {
	public void setItemValue(int itemId, int value);
	
	public void setItemData(int itemId, Object data);
	
	public void setItemChecked(int itemId, boolean checked);
	
	public void setItemVisible(int itemId, boolean visible);
}
