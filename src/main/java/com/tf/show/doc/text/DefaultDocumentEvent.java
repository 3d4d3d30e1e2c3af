package com.tf.show.doc.text;

import com.tf.show.doc.text.event.DocumentEvent;

/**
 * A document change (insert, remove or attribute change) over an offset range.
 */
public class DefaultDocumentEvent extends DocumentEvent {

    protected DefaultDocumentEvent() {
        super(null, 0, 0, 0);
    }

    public DefaultDocumentEvent(Document2 doc, int offset, int length, int type) {
        super(doc, offset, length, type);
    }

    public int getLength() {
        return length;
    }

    public int getOffset() {
        return offset;
    }

    public int getType() {
        return eventType;
    }
}
