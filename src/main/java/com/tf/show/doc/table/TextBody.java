package com.tf.show.doc.table;

import com.tf.show.doc.text.DefaultStyledDocument;

/**
 * The text of a table cell (a:txBody).
 */
public class TextBody extends TableElement {

    private static final long serialVersionUID = 1L;

    public DefaultStyledDocument doc;

    /** The text of the cell. */
    public DefaultStyledDocument getDefaultStyledDocument() {
        return doc;
    }

    public TextBody(String tagName) {
        super(tagName);
    }

    /**
     * A copy with its own copy of the text.
     */
    @Override
    public Object clone() {
        TextBody copy = (TextBody) super.clone();
        if (doc != null) {
            copy.doc = doc.copy();
        }
        return copy;
    }
}
