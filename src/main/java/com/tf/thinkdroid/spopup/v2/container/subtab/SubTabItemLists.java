/*
 * Holds two raw lists, items and titles, which the constructor creates empty with room for five
 * entries each.
 */
package com.tf.thinkdroid.spopup.v2.container.subtab;

import java.util.ArrayList;

public final class SubTabItemLists {
	public ArrayList items = null;
	public ArrayList titles = null;

	public SubTabItemLists() {
		items = new ArrayList(5);
		titles = new ArrayList(5);
	}
}
