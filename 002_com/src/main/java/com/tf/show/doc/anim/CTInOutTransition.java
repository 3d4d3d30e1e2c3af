package com.tf.show.doc.anim;

public class CTInOutTransition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTInOutTransition(String name) {
        super(name);
    }
}
