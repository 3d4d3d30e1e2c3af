/*
 * Pairs a charset's localized display name with its Java charset name; items sort and display by
 * the localized name.
 */
package com.tf.thinkdroid.common.widget;

final class CharsetItem implements Comparable {
	
	public String name;
	public String charsetName;

	@Override
	public int compareTo(Object another) {
		int result = 0;
		CharsetItem anotherItem = (CharsetItem)another;
		result = this.name.compareTo(anotherItem.name);
		return result;
	}

	@Override
	public String toString() {
		return name;
	}
}
