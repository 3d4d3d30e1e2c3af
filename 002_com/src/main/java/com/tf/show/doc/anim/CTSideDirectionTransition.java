package com.tf.show.doc.anim;

public class CTSideDirectionTransition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTSideDirectionTransition(String name) {
        super(name);
    }
}
