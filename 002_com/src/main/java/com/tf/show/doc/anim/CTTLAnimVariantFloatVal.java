package com.tf.show.doc.anim;

public class CTTLAnimVariantFloatVal extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLAnimVariantFloatVal(String name) {
        super(name);
    }
}
