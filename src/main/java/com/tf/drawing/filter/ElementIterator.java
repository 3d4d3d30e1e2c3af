/*
 * Steps through an ElementList by position, starting at 0. hasNext is false when the list is null,
 * and remove does nothing.
 */
package com.tf.drawing.filter;

import java.util.Iterator;

final class ElementIterator implements Iterator {
    
	private int index = 0;
	
    private ElementList list;
    
    public ElementIterator(ElementList list) {
    	this.list = list;
    }

    @Override
    public final void remove() {
        // not supported
    }

    @Override
    public final boolean hasNext() {
        return list != null && index < list.size();
    }

    @Override
    public final Object next() {
        return list.get(index++);
    }
}
