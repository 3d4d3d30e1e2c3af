package com.tf.calc.doc.pivot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list of pivot items.
 */
public abstract class AbstractPivotItems implements PivotTyped {

	/** the owner of this pivot item list */
	protected PivotTable owner;

	/** internal list */
	protected List items;

	/**
	 * Constructor.
	 */
	public AbstractPivotItems(PivotTable owner) {
		this.owner = owner;
		items = new ArrayList();
	}

	/**
	 * Retrieves the items list.
	 */
	public final List getItems() {
		return items;
	}

	/**
	 * Retrieves the number of items.
	 */
	public final int size() {
		return items.size();
	}

	/**
	 * Retrieves the items index.
	 */
	public final int indexOf2(Integer item) {
		return items.indexOf(item);
	}

	/**
	 * Retrieves the item according to the index.
	 */
	public final Integer itemAt(int i) {
		// Returns null rather than throwing when the index is past the end.
		return i < items.size() ? (Integer) items.get(i) : null;
	}

	/**
	 * Retrieves the sub-items.
	 */
	public abstract List getSubItems();

	/**
	 * Adds the field number if not added already.
	 */
	public final boolean addIfAbsent(int field) {
		// The int is boxed, so this searches for an equal Integer.
		if (items.indexOf(field) < 0) {
			items.add(Integer.valueOf(field));
			return true;
		}
		return false;
	}

	/**
	 * Copies the items list.
	 */
	public final List copyItems() {
		List list = new ArrayList(items.size());
		for (Iterator it = items.iterator(); it.hasNext();) {
			list.add(it.next());
		}
		return list;
	}
}
