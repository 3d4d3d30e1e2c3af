/*
 * Keeps a growable array of reusable elements whose subclass supplies the array and prepares each
 * slot; obtainAt widens the array in whole steps of growth before preparing a slot, and current
 * reads the slot at size - 1, or slot 0 when size is zero.
 */
package com.tf.thinkdroid.calc.view.data;

public abstract class ObjectPool {

	public int size;
	private int growth;
	public Element [] elements;
	
	protected abstract Element [] allocateArray(int length);
	
	protected abstract Element prepareElement(Element element);
	
	protected ObjectPool(int size, int growth) {
		this.growth = growth;
		elements = allocateArray(size);
	}
	
	public final Element obtainAt(int pos) {
		int increase = pos + 1;
		if (elements.length < increase) {
			int oldLen = elements.length;
			// Rounds the shortfall up to a multiple of growth; for example, length 10, growth 8
			// and pos 20 give increase 21 and (11/8 + 1)*8 + 10 = 26.
			int newLen = ((increase - oldLen)/growth + 1)*growth + oldLen;
			Element [] newArray = allocateArray(newLen);
			System.arraycopy(elements, 0, newArray, 0, oldLen);
			elements = newArray;
		}

		elements[pos] = prepareElement(elements[pos]);
		
		return elements[pos];
	}
	
	public final Element current() {
		return size > 0 ?
			elements[size - 1] :
			elements[0];
	}
}
