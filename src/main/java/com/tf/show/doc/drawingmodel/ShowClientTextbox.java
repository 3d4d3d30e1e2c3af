/*
 * Wraps the styled text document of a shape's text. The document can be read or replaced, and its
 * text type is reported as -1 while no document is set.
 */
package com.tf.show.doc.drawingmodel;

import com.tf.drawing.ClientTextbox;
import com.tf.show.doc.text.DefaultStyledDocument;

import java.io.Serializable;

/**
 * The text of a presentation shape.
 */
public class ShowClientTextbox implements ClientTextbox, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public DefaultStyledDocument textDoc;

    public ShowClientTextbox(DefaultStyledDocument textDoc) {
        this.textDoc = textDoc;
    }

    public DefaultStyledDocument getDoc() {
        return textDoc;
    }

    /** The text type of the text (DefaultStyledDocument.txType), -1 when there is no text. */
    public int getTextType() {
        return textDoc != null ? textDoc.txType : -1;
    }

    public void setDefaultStyledDocument(DefaultStyledDocument textDoc) {

        // Null is accepted and makes getTextType report -1.
        this.textDoc = textDoc;
    }

    @Override
    public Object clone() {
        try {
            // The copy shares the same text document object, since only the reference is copied.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
