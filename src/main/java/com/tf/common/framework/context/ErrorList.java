package com.tf.common.framework.context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The problems found in a document, each once, in the order they were found.
 */
public class ErrorList {

    private final List<ErrorEntry> entries = new ArrayList<ErrorEntry>();

    public synchronized void add(ErrorEntry entry) {
        if (entry != null && !entries.contains(entry)) {
            entries.add(entry);
        }
    }

    public synchronized boolean hasErrors() {
        return !entries.isEmpty();
    }

    public synchronized Iterator<ErrorEntry> iterator() {
        return new ArrayList<ErrorEntry>(entries).iterator();
    }
}
