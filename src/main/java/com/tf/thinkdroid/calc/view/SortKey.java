package com.tf.thinkdroid.calc.view;

/**
 * Sort keys for sorting cell model list
 * 
 */
final class SortKey implements Comparable {
	
	/** sort key */
	int key = 0;
	
	/** cell index */
	int index = 0;
	
	SortKey(int key, int index) {
		this.key = key;
		this.index = index;
	}
	
	/** 
	 * Compare two objects and return the result.
	 * @param o another SortKey object
	 * @return two objects equal: 0, A < B: 1, A > B: -1 
	 */
	@Override
	public final int compareTo(Object o) {
		SortKey kB = (SortKey)o;
		// The order is descending: a larger key sorts first. Index does not take part, so equal
		// keys compare as 0.
		return (kB.key == key)? 0: (kB.key>key)? 1: -1;
	}
	
	/**
	 * Return if two objects are equal or not.
	 * @param o
	 * @return True if two objects are equal; otherwise, false.
	 */
	@Override
	public final boolean equals(Object o) {
		// Equality matches compareTo and uses only key; hashCode is not overridden.
		return (o instanceof SortKey && ((SortKey)o).key == key);
	}
}
