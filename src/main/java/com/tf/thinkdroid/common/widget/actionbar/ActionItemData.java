/*
 * Keeps one action item as a string-keyed property map, seeded with its "id" and "type". The
 * registry reads, writes and merges every other property through these accessors.
 */
package com.tf.thinkdroid.common.widget.actionbar;

import java.util.HashMap;
import java.util.Set;

/**
 * A implementation of {@link ActionItem} interface.
 */
/**
 * item unit
 */
public final class ActionItemData implements ActionItem{
	protected HashMap properties;
	
	public ActionItemData(int id, int type) {
		this.properties = new HashMap();
		// The id and type are autoboxed to Integer, which is what getIntValue's cast expects.
		properties.put("id", id);
		properties.put("type", type);		
	}

	/*
	 * (non-Javadoc)
	 * @see com.tf.thinkdroid.common.widget.actionbar.ActionItem#getValue(java.lang.String)
	 */
	public final Object getValue(String key) {
		return properties.get(key);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.tf.thinkdroid.common.widget.actionbar.ActionItem#getKeys()
	 */
	public final Set getKeys() {
		// This is the map's live key view, so keys added later show up in it.
		return properties.keySet();
	}

	/*
	 * (non-Javadoc)
	 * @see com.tf.thinkdroid.common.widget.actionbar.ActionItem#putValue(java.lang.String, java.lang.Object)
	 */
	public final void putValue(String propertyName, Object val) {
		properties.put(propertyName, val);
	}

	/*
	 * (non-Javadoc)
	 * @see com.tf.thinkdroid.common.widget.actionbar.ActionItem#getIntValue(java.lang.String)
	 */
	public final int getIntValue(String key) {
		// Assumes any stored value is an Integer. A missing key yields 0; for example,
		// getIntValue("order") on an item never given an order returns 0.
		Integer temp = (Integer) this.properties.get(key);
		if (temp == null) {
			return 0;
		}
		return temp.intValue();
	}
}
