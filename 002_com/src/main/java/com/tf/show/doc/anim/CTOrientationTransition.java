package com.tf.show.doc.anim;

public class CTOrientationTransition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTOrientationTransition(String name) {
        super(name);
    }
}
