package com.tf.show.doc.anim;

public class CTOptionalBlackTransition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTOptionalBlackTransition(String name) {
        super(name);
    }
}
