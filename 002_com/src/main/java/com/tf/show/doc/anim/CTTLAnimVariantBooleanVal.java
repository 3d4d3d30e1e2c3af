package com.tf.show.doc.anim;

public class CTTLAnimVariantBooleanVal extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLAnimVariantBooleanVal(String name) {
        super(name);
    }
}
