package com.tf.common.framework.context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The items of a document context.
 */
public class ItemCollection {

    private final List<ContextItem> items = new ArrayList<ContextItem>();

    public synchronized void add(ContextItem item) {
        items.add(item);
    }

    public synchronized boolean hasItems() {
        return !items.isEmpty();
    }

    /** Iterates over a copy, so the collection may change meanwhile. */
    public synchronized Iterator<ContextItem> iterator() {
        return new ArrayList<ContextItem>(items).iterator();
    }
}
