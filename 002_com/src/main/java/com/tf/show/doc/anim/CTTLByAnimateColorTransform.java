package com.tf.show.doc.anim;

public class CTTLByAnimateColorTransform extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLByAnimateColorTransform(String name) {
        super(name);
    }
}
