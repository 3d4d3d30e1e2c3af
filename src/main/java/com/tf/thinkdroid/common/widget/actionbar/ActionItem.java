package com.tf.thinkdroid.common.widget.actionbar;

import java.util.Set;

/**
 * An action bar item: a set of named properties ("id", "type", title, icon...).
 */
public interface ActionItem {

	Object getValue(String key);

	Set getKeys();

	void putValue(String propertyName, Object val);

	int getIntValue(String key);
}
