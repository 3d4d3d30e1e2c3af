package com.tf.thinkdroid.calc.view.data;

/**
 * The rows or columns shown in a pane, in order; the entries are reused from layout to layout.
 */
public abstract class SpanList {
	public Element[] items = new Element[32];
	public int size;

	protected abstract Element newItem();

	/**
	 * Returns the next entry, reusing the one in that slot, and counts it.
	 */
	public final Element add(int index, int position, int size) {
		if (this.size == items.length) {
			Element[] grown = new Element[items.length + 32];
			System.arraycopy(items, 0, grown, 0, items.length);
			items = grown;
		}
		Element item = items[this.size];
		if (item == null) {
			item = items[this.size] = newItem();
		}
		item.index = index;
		item.position = position;
		item.size = size;
		this.size++;
		return item;
	}

	public final void clear() {
		size = 0;
	}

	/**
	 * The last entry; with no entries, slot 0 (null until anything is laid out).
	 */
	public final Element last() {
		return size > 0 ? items[size - 1] : items[0];
	}
}
