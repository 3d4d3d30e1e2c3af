package com.tf.show.doc.anim;

public class CustomElement<T> extends DocElement {

    private static final long serialVersionUID = 1L;

    public CustomElement(String name) {
        super(name);
    }
}
