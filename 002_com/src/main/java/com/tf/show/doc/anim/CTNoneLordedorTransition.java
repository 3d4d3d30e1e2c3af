package com.tf.show.doc.anim;

public class CTNoneLordedorTransition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTNoneLordedorTransition(String name) {
        super(name);
    }
}
