package com.tf.show.doc.anim;

public class CTClockDirectionLordedorTransition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTClockDirectionLordedorTransition(String name) {
        super(name);
    }
}
