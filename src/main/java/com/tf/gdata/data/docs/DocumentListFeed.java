/*
 * Collects parsed feed entries in arrival order and hands them out either as the live list or as a
 * copied BaseEntry array.
 */
package com.tf.gdata.data.docs;

import com.tf.gdata.data.BaseEntry;

import java.util.LinkedList;
import java.util.List;

/**
 * Document LIst Feed
 * 
 */
public class DocumentListFeed<E extends BaseEntry> {
	
	protected List<E> entries = new LinkedList<E>();

	public void addEntry(E entry) {
		entries.add(entry);
	}
	
	public BaseEntry[] getBaseEntires() {
	    int length = entries.size();
	    BaseEntry[] result = new BaseEntry[length];
	    for (int i=0; i<length; i++) {
	        result[i] = entries.get(i);
	    }
	    return result;
	}

	public List<E> getEntries() {
		// Returns the field itself, so changes by callers reach this feed.
		return entries;
	}
	
}
