package com.tf.show.doc.anim;

public class CTTLAnimVariantStringVal extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLAnimVariantStringVal(String name) {
        super(name);
    }
}
