package com.tf.show.doc.anim;

public class CTIndexRange extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTIndexRange(String name) {
        super(name);
    }
}
