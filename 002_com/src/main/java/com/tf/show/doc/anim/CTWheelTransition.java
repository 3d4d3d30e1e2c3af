package com.tf.show.doc.anim;

public class CTWheelTransition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTWheelTransition(String name) {
        super(name);
    }
}
