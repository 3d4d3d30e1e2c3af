package com.tf.thinkdroid.calc.edit.undo;

import java.util.List;

/**
 * Holds a list together with a start and an end position.
 */
public final class PositionedList {
	/**
	 * Start and end are stored as given; no order is checked.
	 */
	int start;
	int end;
	List items;

	public PositionedList(int s, int e, List l) {
		this.start=s;
		this.end=e;
		this.items=l;
	}
}
