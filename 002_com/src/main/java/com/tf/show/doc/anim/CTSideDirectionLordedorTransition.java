package com.tf.show.doc.anim;

public class CTSideDirectionLordedorTransition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTSideDirectionLordedorTransition(String name) {
        super(name);
    }
}
