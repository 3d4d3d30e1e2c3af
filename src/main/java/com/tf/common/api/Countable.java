package com.tf.common.api;

/** An interface for items that can be counted and refreshed. */
public interface Countable {
	/** Returns the number of items */
	public int count();
	/** Refreshes the items */
	public void refresh();
}
