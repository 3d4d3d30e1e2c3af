package com.tf.show.doc.anim;

public class CTTLByHslColorTransform extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLByHslColorTransform(String name) {
        super(name);
    }
}
