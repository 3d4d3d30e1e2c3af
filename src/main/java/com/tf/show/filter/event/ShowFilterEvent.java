/*
 * Carries one filter element with its position in a batch (index and total count), or, when built
 * from a throwable alone, an error with no element and a total of zero.
 */
package com.tf.show.filter.event;

import java.util.EventObject;

public class ShowFilterEvent extends EventObject {

	private final ShowFilterElement element;
    private final int elementIndex;
    private final int totalCount;
    private Throwable error;

	
    public ShowFilterEvent(Object source, ShowFilterElement element) {
		super(source);
		this.element = element;
		
		// A single-element event always reports index 0 of a total of 1.
		elementIndex = 0;
		totalCount = 1;
	}

    public ShowFilterEvent(Object source, ShowFilterElement element, int elementIndex, int totalCount) {
        super(source);        
        this.element = element;
        this.elementIndex = elementIndex;
        this.totalCount = totalCount;
    }

    public ShowFilterEvent(Throwable t) {
        // The throwable doubles as the event source, so it must be non-null because EventObject
        // rejects a null source.
        this(t, null, 0, 0);
        error = t;
    }

    public ShowFilterElement getElement() {
        return element;
    }

    public int getElementIndex() {
        return elementIndex;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public Throwable getError() {
        return error;
    }


}
