package com.tf.show.doc.anim;

public class CTTLTimeAnimateValue extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLTimeAnimateValue(String name) {
        super(name);
    }
}
