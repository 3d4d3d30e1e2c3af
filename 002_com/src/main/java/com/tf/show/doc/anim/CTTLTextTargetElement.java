package com.tf.show.doc.anim;

public class CTTLTextTargetElement extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLTextTargetElement(String name) {
        super(name);
    }
}
