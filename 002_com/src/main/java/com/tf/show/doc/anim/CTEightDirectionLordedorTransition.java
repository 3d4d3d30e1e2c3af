package com.tf.show.doc.anim;

public class CTEightDirectionLordedorTransition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTEightDirectionLordedorTransition(String name) {
        super(name);
    }
}
