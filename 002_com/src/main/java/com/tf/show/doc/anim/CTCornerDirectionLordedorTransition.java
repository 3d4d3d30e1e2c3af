package com.tf.show.doc.anim;

public class CTCornerDirectionLordedorTransition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTCornerDirectionLordedorTransition(String name) {
        super(name);
    }
}
