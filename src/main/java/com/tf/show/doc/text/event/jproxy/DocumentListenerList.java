/*
 * Keeps an ordered list of DocumentListener objects, duplicates allowed, and passes each kind of
 * DocumentEvent to every listener in it.
 */
package com.tf.show.doc.text.event.jproxy;

import com.tf.show.doc.text.event.DocumentEvent;

import java.util.ArrayList;

public class DocumentListenerList {

    private ArrayList<DocumentListener> listenerList = new ArrayList<DocumentListener>();

    public void add(DocumentListener ln) {
        listenerList.add(ln);
    }

    public void clearDocumentListenerList() {
        listenerList.clear();
    }

    public void fireChangedUpdate(DocumentEvent event) {
        // Counts down from the last index, so the most recently added listener gets the event
        // first; an empty list calls nothing.
        for (int i = listenerList.size() - 1; i >= 0; --i) {
            get(i).changedUpdate(event);
        }
    }

    public void fireInsertUpdate(DocumentEvent event) {
        for (int i = listenerList.size() - 1; i >= 0; --i) {
            get(i).insertUpdate(event);
        }
    }

    public void fireRemoveUpdate(DocumentEvent event) {
        for (int i = listenerList.size() - 1; i >= 0; --i) {
            get(i).removeUpdate(event);
        }
    }

    public DocumentListener get(int i) {
        return listenerList.get(i);
    }

    /**
     * Returns a new array sized to the current count, so changing the array leaves the list as it
     * is.
     */
    public DocumentListener[] getDocumentListener() {
        return listenerList.toArray(new DocumentListener[listenerList.size()]);
    }

    /**
     * Removes only the first equal entry, so a listener added twice is still held once; an absent
     * listener changes nothing.
     */
    public void remove(DocumentListener d) {
        listenerList.remove(d);
    }

    public int size() {
        return listenerList.size();
    }
}
