package com.tf.calc.doc.pivot;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents an item of an Index list based pivot field
*/
public final class PivotIndexList extends PivotItemList
{
	/**
	 * Holds boxed Integers; getItem throws for an index outside 0..size()-1.
	 */
	private List items = new ArrayList();

	public PivotIndexList(String name) {
		super(name);
	}

	public final int getItem2(int index) {
		return ((Integer)items.get(index)).intValue();
	}

	public final int size() {
		return items.size();
	}

	public final void add(int index) {
		items.add(Integer.valueOf(index));
	}
}
