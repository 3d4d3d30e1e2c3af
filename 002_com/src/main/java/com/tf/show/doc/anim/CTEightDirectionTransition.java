package com.tf.show.doc.anim;

public class CTEightDirectionTransition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTEightDirectionTransition(String name) {
        super(name);
    }
}
