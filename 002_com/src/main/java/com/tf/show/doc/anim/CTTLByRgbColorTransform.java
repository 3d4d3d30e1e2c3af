package com.tf.show.doc.anim;

public class CTTLByRgbColorTransform extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLByRgbColorTransform(String name) {
        super(name);
    }
}
