package com.tf.show.doc.anim;

public class CTTLTimeCondition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLTimeCondition(String name) {
        super(name);
    }
}
