package com.tf.show.doc.anim;

public class StringElement extends DocElement {

    private static final long serialVersionUID = 1L;

    public StringElement(String name) {
        super(name);
    }
}
