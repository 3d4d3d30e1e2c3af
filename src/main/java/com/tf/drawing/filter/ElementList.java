/*
 * An indexed list of objects that can also give an int array, clone itself and report its
 * capacity.
 */
package com.tf.drawing.filter;

import java.util.Iterator;

public interface ElementList {

	public int[] toIntArray();
	
	public boolean isEmpty();
	
	public int size();
	
	public Iterator iterator();
	
	public Object get(int index);
	
	public Object clone();
	
	public int getCapacity();
}
