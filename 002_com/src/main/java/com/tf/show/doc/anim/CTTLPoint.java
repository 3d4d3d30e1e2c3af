package com.tf.show.doc.anim;

public class CTTLPoint extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLPoint(String name) {
        super(name);
    }
}
