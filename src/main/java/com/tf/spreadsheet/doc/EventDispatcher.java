package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.jproxy.CVEventSupport;

/**
 * Hands the events of a document to the listeners registered with {@link #support}.
 */
public final class EventDispatcher {

    public final CVEventSupport support = new CVEventSupport();

    private final SheetDocument document;

    public EventDispatcher(SheetDocument document) {
        this.document = document;
    }

    public final SheetDocument getDocument() {
        return document;
    }

    public final void dispatch(CVEvent event) {
        support.firePropertyChange(event);
    }
}
