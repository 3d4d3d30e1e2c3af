/*
 * Holds ints in a public array whose first size entries are in use, with a default capacity of 16;
 * toString prints them as {1,2,3}.
 */
package com.tf.thinkdroid.calcchart.util;

public final class IntList {
	
	public IntList() {
		this(16);
	}
	public IntList(int capa) {
		values = new int[capa];
	}
	
	public int[] values;
	public int size;
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('{');
		
		if (size > 0) {
			sb.append(values[0]);
			for (int i=1; i<size; ++i) {
				sb.append(',').append(values[i]);
			}
		}
		
		sb.append('}');
		return sb.toString();
	}
}
