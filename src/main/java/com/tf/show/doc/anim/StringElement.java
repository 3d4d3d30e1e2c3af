package com.tf.show.doc.anim;

/**
 * An element holding only text (p:attrName).
 */
public class StringElement extends DocElement {

    private static final long serialVersionUID = 1L;

    public StringElement(String name) {
        super(name);
    }

    public String getContent() {
        return getTextContent();
    }
}
