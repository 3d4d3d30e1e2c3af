package com.tf.show.doc.anim;

public class CTPivotDirectionLordedorTransition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTPivotDirectionLordedorTransition(String name) {
        super(name);
    }
}
