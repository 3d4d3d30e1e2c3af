package com.tf.show.doc.anim;

public class CTTLAnimVariant extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLAnimVariant(String name) {
        super(name);
    }
}
