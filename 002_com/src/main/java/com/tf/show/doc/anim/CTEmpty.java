package com.tf.show.doc.anim;

public class CTEmpty extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTEmpty(String name) {
        super(name);
    }
}
