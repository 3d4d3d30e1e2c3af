package com.tf.show.doc.anim;

public class CTTLTimeTargetElement extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLTimeTargetElement(String name) {
        super(name);
    }
}
