/*
 * A node in a text element tree: its attributes, owning document, children by index, and offset
 * span.
 */
package com.tf.show.doc.text;

public interface Element {

    AttributeSet getAttributes();

    Document getDocument();

    Element getElement(int index);

    int getElementCount();

    int getEndOffset();

    int getStartOffset();

    boolean isLeaf();

}
