package com.tf.show.doc.anim;

public class CTCornerDirectionTransition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTCornerDirectionTransition(String name) {
        super(name);
    }
}
