/*
 * Keeps every item property in a HashMap keyed by the IItem key strings, filled at construction
 * with the id and type. Typed getters return false or 0 for missing keys.
 */
package com.tf.thinkdroid.common.widget.actionbar;

import java.util.HashMap;
import java.util.Set;

/**
 * Item that keeps its properties in a map.
 */
public class DefaultItem implements IItem{
	protected HashMap<String , Object> properties = new HashMap<String, Object>();
	public DefaultItem(int id, int type) {
		properties.put("id", id);
		properties.put("type", type);
	}
	
	@Override
	public Object getProperty(String key) {
		return properties.get(key);
	}

	@Override
	public void setProperty(String key, Object property) {
		properties.put(key, property);
	}

	@Override
	public boolean getBooleanProperty(String key) {
		Boolean state = (Boolean)properties.get(key);
		// A non-Boolean value stored under the key makes the cast throw ClassCastException.
		return state == null ? false : state.booleanValue();
	}

	@Override
	public int getIntegerProperty(String key) {
		Integer value = (Integer)properties.get(key);
		return value == null ? 0 : value.intValue();
	}
	
	@Override
	public Set<String> getKeys() {
		// The key set is a live view of the map, so later puts show up in it.
		return properties.keySet();
	}
	
	public boolean isEnabled() {
		return getBooleanProperty(KEY_ENABLED);
	}
	
	public boolean isSelected() {
		return getBooleanProperty(KEY_SELECTED);
	}
	
	public Object getSelected() {
		// Kept under its own key, separate from the boolean selected flag, so the two setSelected
		// overloads never overwrite each other.
		return getProperty(KEY_SELECTED_WITH_OBJECT);
	}
	
	public int getVisibility() {
		return getIntegerProperty(KEY_VISIBILITY);
	}
	
	public void setEnabled(boolean e) {
		properties.put(KEY_ENABLED, e);
	}
	
	public void setSelected(boolean e) {
		properties.put(KEY_SELECTED, e);
	}
	
	public void setSelected(Object o) {
		properties.put(KEY_SELECTED_WITH_OBJECT, o);
	}
	
	public void setVisibility(int visible) {
		properties.put(KEY_VISIBILITY, visible);
	}
}
