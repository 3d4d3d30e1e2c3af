/*
 * Holds DocumentModifiedListeners in an ArrayList and calls each one, in insertion order, with a
 * fired event.
 */
package com.tf.write.model.event.jproxy;

import com.tf.write.model.event.DocumentModifiedEvent;

import java.util.ArrayList;
import java.util.List;

public class DocumentModifiedListenerList {

    private List<DocumentModifiedListener> list;

    public DocumentModifiedListenerList() {
        list = new ArrayList<DocumentModifiedListener>();
    }

    public void add(DocumentModifiedListener l) {
        list.add(l);
    }

    public void fireDocumentModified(DocumentModifiedEvent event) {
        // Size is re-read each pass, so a listener added during dispatch also gets this event.
        for (int i = 0; i < list.size(); i++) {
            DocumentModifiedListener l = list.get(i);
            l.documentModified(event);
        }
    }

    public DocumentModifiedListener[] getListeners() {
        return list.toArray(new DocumentModifiedListener[0]);
    }

    public void remove(DocumentModifiedListener l) {
        // Drops only the first matching registration, so a listener added twice stays once.
        list.remove(l);
    }

}
