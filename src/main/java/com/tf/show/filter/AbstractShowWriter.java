package com.tf.show.filter;

import com.tf.base.TFLog;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.event.ShowFilterEvent;

import com.seltatec.io.DocumentSession;

/**
 * The base of the presentation writers: the session they write in and the document they write,
 * which ShowWriterFactory hands over when it creates the writer.
 */
public abstract class AbstractShowWriter implements IShowWriter {

    protected final DocumentSession session;
    protected ShowDoc showDoc;

    public AbstractShowWriter(DocumentSession session) {
        this.session = session;
    }

    public final DocumentSession getSession() {
        return session;
    }

    public final void setDocument(ShowDoc showDoc) {
        this.showDoc = showDoc;
    }

    /**
     * Reports the writer's progress: the element written, and its position among the elements.
     */
    public void fireEvent(ShowFilterEvent event) {
        TFLog.d(TFLog.Category.SHOW, "write " + event.getElement() + " " + event.getElementIndex() + "/" + event.getTotalCount());
    }
}
