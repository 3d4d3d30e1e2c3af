/*
 * Read-only id, position and label of one listed item.
 */
package com.tf.thinkdroid.common.widget;

public interface ItemDescriptor {
	int getId();
	
	int getPosition();
	
	String getLabel();
}
