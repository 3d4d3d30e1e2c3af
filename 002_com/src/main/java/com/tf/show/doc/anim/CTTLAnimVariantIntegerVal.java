package com.tf.show.doc.anim;

public class CTTLAnimVariantIntegerVal extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLAnimVariantIntegerVal(String name) {
        super(name);
    }
}
